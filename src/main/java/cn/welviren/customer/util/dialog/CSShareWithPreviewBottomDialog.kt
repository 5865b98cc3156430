/*
 * Shows a bottom dialog that previews an image or a link and shares it to WeChat chat or Moments
 * through JShare, or copies an image into the public Pictures folder. Callers set it up with the
 * chained setters (shareWith, content, shareSrc, whenDismiss) before show, because onCreateDialog
 * reads shareType and content when it builds the views. Every share or save click first sends an
 * analytics event with channel, type and an optional src. Saving asks for storage permission
 * through RxPermissions, then runs saveLocal on baseScope, which copies the file on the IO
 * dispatcher and shows the toast on Main.
 */
package cn.welviren.customer.util.dialog

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivity
import cn.welviren.customer.base.BaseFragment
import cn.welviren.customer.util.CSAnalysis
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSImageView
import com.tbruyelle.rxpermissions3.RxPermissions
import im.ashen1.module.webbridge.ShareType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The Context c is used for permission requests, toasts and the gallery refresh, so it must
 * outlive any pending save.
 */
class CSShareWithPreviewBottomDialog(val c: Context) : CSBaseDialog() {

    /**
     * Unknown by default; it decides the preview, whether the save button shows, the analytics
     * type and the JShare share type.
     */
    private var shareType: ShareType = ShareType.Unknown
    private var onDismissListener: IDialogDismissListener? = null
    /**
     * Holds a local image file path for Image and a URL for Link; extra carries the link title.
     */
    private var content: String? = null
    /**
     * Empty means no src key is added to analytics events.
     */
    private var shareSrc: String = ""
    private var extra: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.AppBottomDialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            val inflater = LayoutInflater.from(requireContext())
            val v = inflater.inflate(R.layout.dialog_share_with_preview, null, false)
            setContentView(v)
            setCanceledOnTouchOutside(true)
            window?.apply {
                // A width of -1 is MATCH_PARENT, so with bottom gravity the dialog spans the full
                // screen width along the bottom edge.
                this.attributes = this.attributes?.apply {
                    this.gravity = Gravity.BOTTOM
                    this.width = -1
                }
            }
            // initView runs while the dialog is being created, so setter calls made after show do
            // not reach the views.
            initView(v)
        }
    }

    fun initView(v: View) {
        val contentBox: ViewGroup = v.findViewById(R.id.dialog_share_with_preview_img_container)
        val contentImg: CSImageView = v.findViewById(R.id.dialog_share_with_preview_img)
        val btnWechat: View = v.findViewById(R.id.dialog_share_with_preview_btn_wechat)
        val btnWechatMoment: View = v.findViewById(R.id.dialog_share_with_preview_btn_wechat_moment)
        val btnSaveLocal: View = v.findViewById(R.id.dialog_share_with_preview_btn_save_local)
        v.findViewById<View>(R.id.dialog_share_with_preview_btn_close).setOnClickListener {
            dismiss()
        }

        // The preview box is 80% of the screen width, e.g. 864 px on a 1080 px screen.
        val contentPrevWidth = (0.8f * CSSysUtil.getScreenSizeWidth(requireContext())).toInt()
        contentBox.layoutParams = contentBox.layoutParams.apply {
            this.width = contentPrevWidth
        }

        // If content is null or the type is not Image, the image view keeps its layout-defined
        // size and shows nothing.
        if (shareType == ShareType.Image && content != null) {
            // decodeFile returns null for a missing or undecodable file, and that null is passed
            // on to setImageBitmap.
            val bitmap = BitmapFactory.decodeFile(content)

            // Height keeps the image aspect ratio: 864 wide for a 1000x2000 image gives 1728. An
            // undecodable image or a zero dimension gives height 0 instead of dividing by zero.
            val previewHeight = if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0) 0
                                else (contentPrevWidth * (bitmap.height * 1.0f / bitmap.width)).toInt()

            contentImg.layoutParams = contentImg.layoutParams.apply {
                this.width = contentPrevWidth
                this.height = previewHeight
            }
            // The view already matches the image's aspect ratio, so CENTER_CROP trims at most
            // rounding differences.
            contentImg.scaleType = ImageView.ScaleType.CENTER_CROP
            contentImg.setImageBitmap(bitmap)
        }

        // 链接分享不支持保存到本地
        if (shareType == ShareType.Link) {
            btnSaveLocal.visibility = View.GONE
        }

        btnWechat.setOnClickListener {
            shareToWechat(Wechat.Name)
        }

        btnWechatMoment.setOnClickListener {
            shareToWechat(WechatMoments.Name)
        }

        btnSaveLocal.setOnClickListener {
            CSLogger.e(this, "content: $content")
            CSLogger.e(this, "shareType: $shareType")
            // Both checks guard saveLocal, which dereferences content with !!; a Link or Unknown
            // type keeps the button clickable but does nothing.
            if (content == null) return@setOnClickListener
            if (shareType != ShareType.Image) return@setOnClickListener
            val jo = JSONObject()
            jo.put("channel", "web")
            jo.put("type", "picture")
            if (shareSrc.isNotEmpty()) jo.put("src", shareSrc)
            CSAnalysis.event("summary2021_share_save_gallery", jo)
            // The analytics event is sent before permission is asked, so a denied request still
            // counts as a save.
            checkPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                // saveLocal is launched only on a grant; a missing requester or a request error
                // also ends up in the denied toast.
                if (it) baseScope.launch { saveLocal() }
                else CSToast.t(c, rstr(R.string.final_toast_permission_denied))
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismiss handling for every dismissal, including the close button and
        // outside touches.
        onDismissListener?.onIDismiss()
    }

    // 分享来源, 用于统计
    fun shareSrc(src: String?): CSShareWithPreviewBottomDialog {
        // A null source is stored as empty, which suppresses the src key.
        shareSrc = src ?: ""
        return this
    }

    // 设置分享类型
    fun shareWith(type: ShareType): CSShareWithPreviewBottomDialog {
        shareType = type
        return this
    }

    // 设置分享内容
    fun content(cont: String?, extra: String? = null): CSShareWithPreviewBottomDialog {
        content = cont
        this.extra = extra
        return this
    }

    // 设置dismiss监听器
    fun whenDismiss(callback: IDialogDismissListener): CSShareWithPreviewBottomDialog {
        onDismissListener = callback
        return this
    }

    //显示
    fun show(fm: FragmentManager) {
        // The fragment tag is the class's simple name.
        show(fm, javaClass.simpleName)
    }

    // 检查权限
    private fun checkPermission(c: Context, permission: String, onResult: (Boolean) -> Unit) {
        // Only a BaseActivity or BaseFragment yields a requester; any other Context reports false
        // at once without prompting.
        val permissions: RxPermissions? = when (c as Any) {
            is BaseActivity -> RxPermissions(c as FragmentActivity)
            is BaseFragment -> RxPermissions(c as Fragment)
            else -> null
        }
        if (permissions == null) {
            onResult.invoke(false)
            return
        }
        // Each emitted grant result goes to onResult; an error reports false instead.
        permissions.request(permission)
            .doOnNext { onResult.invoke(it) }
            .doOnError { onResult.invoke(false) }
            .subscribe()
    }

    // 保存图片至本地相册
    private suspend fun saveLocal() {
        withContext(Dispatchers.IO) {
            // Stays the failure text unless the copy finishes with a non-empty target; a missing
            // source file returns before any toast is shown.
            var toast = "保存失败"

            val orgFile = File(content!!)
            if (!orgFile.exists()) return@withContext
            // Files go into Pictures/LDD under the external storage root, named from the current
            // milliseconds, e.g. ldd_123.jpg.
            val curRoot = Environment.getExternalStorageDirectory().absolutePath + "/Pictures/LDD/"
            val targetDir = File(curRoot)
            val targetName = "ldd_${System.currentTimeMillis()}.jpg"
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }

            val targetFile = File(targetDir, targetName)
            try {
                // Overwrite is on, so a same-named file is replaced; names differ per millisecond.
                orgFile.copyTo(targetFile, true)
                if (targetFile.exists() && targetFile.length() > 0) {
                    toast = "已保存至: ${targetFile.absolutePath}"
                    // Refreshing the gallery makes the copied image show up in gallery apps.
                    CSSysUtil.refreshImage2LocalGallery(c, targetFile.absolutePath)
                }
            } catch (e: Exception) {
                // 复制失败时保留失败提示
            }

            // The toast touches UI, so it switches back to the Main dispatcher.
            withContext(Dispatchers.Main) {
                CSToast.t(c, toast)
            }
        }
    }

    /**
     * Share results are only logged; no toast is shown and the dialog stays open.
     */
    private val platActionListener = object : PlatActionListener {
        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
            CSLogger.e("TAG", "onComplete: 分享[成功] $i")
        }

        override fun onError(platform: Platform, i: Int, errorCode: Int, throwable: Throwable) {
            CSLogger.e("TAG", "onError: 分享[失败] $errorCode")
            CSLogger.e("TAG", "onError: 分享[失败] ${platform.name}")
        }

        override fun onCancel(platform: Platform, i: Int) {
            CSLogger.e("TAG", "onError: 分享[取消] $i")
        }
    }

    // 分享至微信 / 朋友圈
    private fun shareToWechat(name: String) {
        // The default also covers platform names other than the two WeChat ones.
        var eventId = "summary2021_share_wechat"
        if (name == Wechat.Name) eventId = "summary2021_share_wechat"
        else if (name == WechatMoments.Name) eventId = "summary2021_share_wechat_moments"
        val jo = JSONObject()
        jo.put("channel", "web")
        jo.put(
            "type", when (shareType) {
                ShareType.Link -> "web"
                ShareType.Image -> "picture"
                ShareType.Unknown -> "other"
            }
        )
        if (shareSrc.isNotEmpty()) jo.put("src", shareSrc)
        CSAnalysis.event(eventId, jo)

        val shareParams = ShareParams()
        when (shareType) {
            ShareType.Link -> {
                shareParams.apply {
                    this.shareType = 3
                    this.title = this@CSShareWithPreviewBottomDialog.extra
                    this.url = this@CSShareWithPreviewBottomDialog.content
                }
            }
            ShareType.Image -> {
                shareParams.apply {
                    val imgSrc = this@CSShareWithPreviewBottomDialog.content
                    // For Image, content must be non-null or !! throws here.
                    val srcFile = File(imgSrc!!)
                    // This return leaves shareToWechat itself, so a missing image skips the share
                    // after the analytics event was already sent.
                    if (!srcFile.exists()) return
                    val path = srcFile.absolutePath
                    this.shareType = 2
                    this.imagePath = path
                }
            }
            ShareType.Unknown -> {
                shareParams.apply {
                    // Unknown sends params with only a share type and no title, URL or image.
                    this.shareType = 1
                }
            }
        }

        // The outcome comes back through platActionListener.
        JShareInterface.share(name, shareParams, platActionListener)
    }

    /**
     * Returns the dialog unchanged, so it does nothing in a call chain.
     */
    fun listen(): CSShareWithPreviewBottomDialog {
        return this
    }

    companion object {

        /**
         * Same as calling the constructor; it reads a little better at the start of a setter
         * chain.
         */
        fun of(c: Context): CSShareWithPreviewBottomDialog {
            return CSShareWithPreviewBottomDialog(c)
        }

    }

}
