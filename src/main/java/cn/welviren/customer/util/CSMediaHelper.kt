/*
 * Wraps the PictureSelector library behind permission checks, so screens can take a photo or pick
 * images and get back plain File objects. capture and gallery each pass their permissions to
 * CSSysUtil.checkPermissionAndDialog and open the selector from the lambda it runs. The selector's
 * result listener turns each LocalMedia into a File and hands the whole list to the caller's
 * IMediaChooseCallback, or forwards a cancel. The two captureWithFace overloads instead request
 * CAMERA through RxPermissions and start MemberFaceProcessActivity for a result, so the outcome
 * arrives in the caller's onActivityResult under the given requestCode. checkMediaPath resolves a
 * single LocalMedia to one path string.
 */
package cn.welviren.customer.util

import android.Manifest
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.ui.camera.MemberFaceProcessActivity
import cn.welviren.customer.util.callback.IMediaChooseCallback
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions3.RxPermissions
import java.io.File

/**
 * CSMediaHelper
 *
 * 媒体相关
 *
 */
object CSMediaHelper {

    fun capture(
        c: AppCompatActivity,
        isNeedCompress: Boolean = true,
        isNeedCrop: Boolean = false,
        callback: IMediaChooseCallback
    ) {
        // Only the camera permission is requested here, while gallery also asks for read-storage.
        val perms = arrayListOf<String>(Manifest.permission.CAMERA)
        CSSysUtil.checkPermissionAndDialog(
            c, perms, "调用摄像头需要相应系统权限") {
            // Runs only from inside the permission lambda, and builds a camera-only image selector
            // from the flags: crop when isNeedCrop, compress when isNeedCompress, with
            // CSGlideEngine doing the image loading.
            PictureSelector.create(c)
                .openCamera(PictureMimeType.ofImage())
                .isEnableCrop(isNeedCrop)
                .isCompress(isNeedCompress)
                .isPageStrategy(true, true)
                .imageEngine(CSGlideEngine.instance())
                .forResult(object : OnResultCallbackListener<LocalMedia>{
                    override fun onResult(r: MutableList<LocalMedia>?) {
                        // A null result yields an empty list, so the callback still fires once,
                        // with zero files.
                        var list = arrayListOf<File>()
                        if (r != null){
                            for (media in r){
                                // Path precedence is cropped output, then compressed output, then
                                // realPath on API 26 and above, else the raw path; e.g. media
                                // flagged both cut and compressed is returned by its cutPath.
                                when {
                                    media.isCut -> list.add(File(media.cutPath))
                                    media.isCompressed -> list.add(File(media.compressPath))
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> list.add(File(media.realPath))
                                    else -> list.add(File(media.path))
                                }
                            }
                        }
                        // Called once per selector result, with files in the order the selector
                        // returned them.
                        callback.onResult(list)
                    }

                    override fun onCancel() {
                        callback.onCancel()
                    }
                })
        }
    }

    fun gallery(
        c: AppCompatActivity,
        maxChoose: Int = 1,
        isNeedCompress: Boolean = true,
        isNeedCrop: Boolean = false,
        callback: IMediaChooseCallback
    ) {
        // The gallery needs both camera and read-storage grants before it opens.
        val perms = arrayListOf<String>(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        CSSysUtil.checkPermissionAndDialog(
            c, perms, "调用相册需要拍照、存储权限") {
            // maxChoose caps how many images can be picked, and defaults to a single image.
            PictureSelector
                .create(c)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxChoose)
                .isEnableCrop(isNeedCrop)
                .isWebp(false)
                .isCompress(isNeedCompress)
                .imageEngine(CSGlideEngine.instance())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(r: MutableList<LocalMedia>?) {
                        var list = arrayListOf<File>()
                        if (r != null){
                            for (media in r){
                                // Same precedence as in capture: cut, then compressed, then
                                // realPath on O and above, then path.
                                when {
                                    media.isCut -> list.add(File(media.cutPath))
                                    media.isCompressed -> list.add(File(media.compressPath))
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> list.add(File(media.realPath))
                                    else -> list.add(File(media.path))
                                }
                            }
                        }
                        callback.onResult(list)
                    }

                    override fun onCancel() {
                        callback.onCancel()
                    }
                })
        }
    }

    /**
     * 人脸拍照
     */
    fun captureWithFace(
        context: AppCompatActivity,
        requestCode: Int
    ) {
        // The request emits true only when CAMERA is granted; a denial shows a toast and starts
        // nothing.
        val rxPermissions = RxPermissions(context)
        rxPermissions.request(Manifest.permission.CAMERA)
            .doOnNext {
                if (!it) {
                    CSToast.t(
                        context,
                        context.resources.getString(R.string.final_toast_permission_denied)
                    )
                } else {
                    // The result comes back to this activity's onActivityResult under requestCode.
                    context.startActivityForResult(
                        MemberFaceProcessActivity.obtain(context, true),
                        requestCode
                    )
                }
            }
            .doOnError {
                // A failing permission stream shows the same denial toast and logs the message,
                // using an empty string when the message is null.
                CSToast.t(
                    context,
                    context.resources.getString(R.string.final_toast_permission_denied)
                )
                CSLogger.e(it.message ?: "", "RequestPermission")
            }.subscribe()
    }

    /**
     * 人脸拍照
     */
    fun captureWithFace(
        context: BaseFragmentWrapper,
        requestCode: Int
    ) {
        // In this overload the permission request and the started activity are tied to the
        // fragment wrapper, so the result is delivered through the fragment rather than its host
        // activity.
        val rxPermissions = RxPermissions(context)
        rxPermissions.request(Manifest.permission.CAMERA)
            .doOnNext {
                if (!it) {
                    CSToast.t(
                        context.requireContext(),
                        context.resources.getString(R.string.final_toast_permission_denied)
                    )
                } else {
                    context.startActivityForResult(
                        MemberFaceProcessActivity.obtain(context.requireContext(), true),
                        requestCode
                    )
                }
            }
            .doOnError {
                CSToast.t(
                    context.requireContext(),
                    context.resources.getString(R.string.final_toast_permission_denied)
                )
                CSLogger.e(it.message ?: "", "RequestPermission")
            }.subscribe()
    }

    /**
     * 拍照或相册选择图片后，获取最终用于处理的地址
     * @summary
     *      需要处理三种情况：
     *      compressed ：压缩
     *      cut ：剪切
     *      realPath ：支持 Android 版本 >= O
     */
    fun checkMediaPath(media: LocalMedia?): String {
        // Null media maps to an empty string rather than to null.
        if (media == null) return ""
        // Here compressPath outranks cutPath, the reverse of the order used in capture and
        // gallery; e.g. media flagged both cut and compressed yields compressPath.
        val mpath = when {
            media.isCompressed -> media.compressPath
            media.isCut -> media.cutPath
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> media.realPath
            else -> media.path
        }
        return mpath
    }

}
