/*
 * Runs a camera screen that takes one face photo and returns the saved file's path to the caller.
 * init turns the face mask off when obtain asked for that, and wires the JCameraView's error,
 * capture and close listeners. onResume and onPause are forwarded to the view. A captured bitmap
 * is written to a timestamped JPEG under cacheDir/face on the IO dispatcher. Two checks run on it
 * before the path is set as the RESULT_OK result and the activity finishes.
 */
package cn.welviren.customer.ui.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.camera_view.JCameraView
import cn.welviren.customer.widget.camera_view.listener.ErrorListener
import cn.welviren.customer.widget.camera_view.listener.JCameraListener
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemberFaceProcessActivity : BaseActivityWrapperStandard() {


    companion object {

        // 返回人脸原图和压缩图片地址 original_img_local_path  compress_img_local_path
        fun obtain(c: Context, isNeedFaceMask: Boolean = true): Intent {
            return Intent(c, MemberFaceProcessActivity::class.java)
                .putExtra("isNeedFaceMask", isNeedFaceMask)
        }
    }

    override fun layoutResId(): Int = R.layout.activity_member_face_process

    /**
     * Created on first use with the Main dispatcher, so the toasts, setResult and finish inside
     * the launched block run on the UI thread. Its Job is its own, separate from the activity.
     */
    private val baseScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }


    override fun init() {
        // Only an explicit false disables the mask; a missing extra behaves as true.
        if (!(intent.getBooleanExtra("isNeedFaceMask", true))
        ) {
            findViewById<JCameraView>(R.id.amfp_wechat_camera).setNeedMask(false)
        }

        initWechatCamera()
    }

    //初始化自定义相机
    private fun initWechatCamera() {
        // 257: 仅拍照
        findViewById<JCameraView>(R.id.amfp_wechat_camera).setFeatures(257)
        // Camera errors are only logged, and the audio-permission callback does nothing.
        findViewById<JCameraView>(R.id.amfp_wechat_camera).setErrorLisenter(object : ErrorListener {
            override fun onError() {
                Log.e("MemberFaceProcess", "onError")
            }

            override fun AudioPermissionError() {

            }
        })

        findViewById<JCameraView>(R.id.amfp_wechat_camera).setJCameraLisenter(object : JCameraListener {
            // bitmap may be null; width and height then log as null, and doCaptureSuccess is still
            // called.
            override fun captureSuccess(bitmap: Bitmap?) {
                val width = bitmap?.width
                val height = bitmap?.height
                Log.e("MemberFaceProcess", "拍照完成 width: " + width + "  height: " + height)
                doCaptureSuccess(bitmap)
            }

            override fun recordSuccess(url: String?, firstFrame: Bitmap?) {
            }
        })
        // Closing here finishes without setResult, so the caller receives RESULT_CANCELED.
        findViewById<JCameraView>(R.id.amfp_wechat_camera).setLeftClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        findViewById<JCameraView>(R.id.amfp_wechat_camera).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<JCameraView>(R.id.amfp_wechat_camera).onPause()
    }

    //处理图像
    private fun doCaptureSuccess(bitmap: Bitmap?) {
        baseScope.launch {
            // An exception while writing yields an empty string, and a null file from
            // copyBitmap2LocPosition yields null. The isEmpty check below catches both. The
            // millisecond timestamp in the file name keeps separate captures from overwriting each
            // other.
            val compressPath = withContext(Dispatchers.IO) {
                try {
                    CSSysUtil.copyBitmap2LocPosition(
                        bitmap,
                        "${cacheDir.absolutePath}${File.separator}face",
                        "${System.currentTimeMillis()}.jpg"
                    )?.absolutePath
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }
            if (TextUtils.isEmpty(compressPath)) {
                CSToast.t(this@MemberFaceProcessActivity, "处理数据异常, 请重试")
                return@launch
            }
            val compressImgFile = File(compressPath ?: "")
            // This second guard catches a path that was returned but whose file is not on disk.
            if (!compressImgFile.exists()) {
                CSToast.t(this@MemberFaceProcessActivity, "处理数据异常, 请重试")
                return@launch
            }
            val originName = ""
            // Sizes are logged in whole KB by integer division; for example, 150000 bytes logs as
            // 146kb.
            CSLogger.e("original: ${compressPath}  size: ${File(compressPath ?: originName).length() / 1024}kb")
            CSLogger.e("compressed: ${compressImgFile}  size: ${compressImgFile.length() / 1024}kb")

            // Both extras carry the same saved file path. The caller gets RESULT_OK only through
            // this branch.
            setResult(
                Activity.RESULT_OK, Intent()
                    .putExtra("original_img_local_path", compressPath)
                    .putExtra("compress_img_local_path", compressImgFile.absolutePath)
            )
            finish()
        }
    }


}
