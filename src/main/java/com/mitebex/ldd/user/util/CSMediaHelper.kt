/*
 * Wraps PictureSelector image picking and a camera-permission-gated face capture into calls that
 * report back through IMediaChooseCallback or an activity result. capture and gallery each build a
 * selector request, then turn every returned LocalMedia into a File. The path for each item is the
 * crop output if it was cut, else the compressed output, else the real path, and list order is
 * kept. Cancels are forwarded to the callback unchanged. Both captureWithFace overloads ask for
 * CAMERA first and start MemberFaceProcessActivity with the caller's request code only once it is
 * granted; the object itself holds no state.
 */
package com.mitebex.ldd.user.util

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.ui.camera.MemberFaceProcessActivity
import cn.welviren.customer.util.CSGlideEngine
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.callback.IMediaChooseCallback
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions3.RxPermissions
import java.io.File

object CSMediaHelper {


    /**
     * 拍照 / 单选
     * */
    fun capture(
            c: AppCompatActivity,
            isNeedCompress: Boolean = false,
            isNeedCrop: Boolean = false,
            callback: IMediaChooseCallback
    ) {

        // The camera is limited to images, and the crop and compress flags only decide whether
        // those steps run. Which path is picked below depends on the steps that actually ran.
        PictureSelector.create(c)
                .openCamera(PictureMimeType.ofImage())
                .isEnableCrop(isNeedCrop)
                .isCompress(isNeedCompress)
                .isPageStrategy(true, true)
                .imageEngine(CSGlideEngine.instance())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(r: MutableList<LocalMedia>?) {
                        // A null result is not treated as a cancel: the list stays empty and
                        // onResult still fires with it.
                        val list = ArrayList<File>()
                        r?.let {
                            for (media in it) {
                                // Crop output takes precedence because isCut is tested first. For
                                // example, with crop and compress both on and the item cut and
                                // compressed, cutPath is used and compressPath is ignored.
                                if (media.isCut)
                                    list.add(File(media.cutPath))
                                else if (media.isCompressed)
                                    list.add(File(media.compressPath))
                                else
                                    list.add(File(media.realPath))
                            }
                        }
                        // This runs once per selector result, so callers must handle an empty list
                        // as well as a filled one.
                        callback.onResult(list)
                    }

                    override fun onCancel() {
                        callback.onCancel()
                    }
                })
    }

    /**
     * 相册
     * */
    fun gallery(
            c: AppCompatActivity,
            maxChoose: Int = 1,
            isNeedCompress: Boolean = false,
            isNeedCrop: Boolean = false,
            callback: IMediaChooseCallback

    ) {
        // The mapping here copies the one in capture, so any change to the path precedence has to
        // be made in both places.
        val originCallback = object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(r: MutableList<LocalMedia>?) {
                val list = ArrayList<File>()
                r?.let {
                    for (media in it) {
                        if (media.isCut)
                            list.add(File(media.cutPath))
                        else if (media.isCompressed)
                            list.add(File(media.compressPath))
                        else
                            list.add(File(media.realPath))
                    }
                }
                callback.onResult(list)
            }

            override fun onCancel() {
                callback.onCancel()
            }
        }


        // maxChoose caps how many images may be picked, and the default of 1 makes this a
        // single-image picker.
        PictureSelector.create(c)
                .openGallery(PictureMimeType.ofImage())
                .isEnableCrop(isNeedCrop)
                .maxSelectNum(maxChoose)
                .isWebp(false)
                .isPageStrategy(true, true)
                .isCompress(isNeedCompress)
                .imageEngine(CSGlideEngine.instance())
                .forResult(originCallback)
    }


    /**
     * 拍人脸
     * */
    fun captureWithFace(context: AppCompatActivity, requestCode: Int) {
        // RxPermissions emits whether CAMERA was granted. A denial shows a toast and starts
        // nothing. A grant sends the outcome to the activity's onActivityResult under requestCode.
        RxPermissions(context)
                .request(Manifest.permission.CAMERA)
                .doOnNext {
                    if (!it)
                        CSToast.t(context, context.resources.getString(R.string.final_toast_permission_denied))
                    else
                        context.startActivityForResult(MemberFaceProcessActivity.obtain(context, true), requestCode)
                }
                .doOnError {
                    CSToast.t(context, context.resources.getString(R.string.final_toast_permission_denied))
                    // A throwable with no message is logged as an empty string.
                    CSLogger.e(it.message ?: "", "RequestPermission")
                }.subscribe()
    }

    /**
     * 拍人脸 for fragment
     * */
    fun captureWithFace(context: BaseFragmentWrapper, requestCode: Int) {
        // This is the same flow as the activity overload, but startActivityForResult is called on
        // the wrapper rather than on a host activity.
        RxPermissions(context)
                .request(Manifest.permission.CAMERA)
                .doOnNext {
                    if (!it)
                        CSToast.t(context.requireContext(), context.resources.getString(R.string.final_toast_permission_denied))
                    else
                        context.startActivityForResult(MemberFaceProcessActivity.obtain(context.requireContext(), true), requestCode)
                }
                .doOnError {
                    CSToast.t(context.requireContext(), context.resources.getString(R.string.final_toast_permission_denied))
                    CSLogger.e(it.message ?: "", "RequestPermission")
                }.subscribe()
    }
}
