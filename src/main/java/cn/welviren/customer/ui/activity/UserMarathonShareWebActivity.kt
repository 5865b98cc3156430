/*
 * Shows a web page whose title bar has a share button that opens a bottom sheet with two choices:
 * share to a WeChat friend or to WeChat Moments. Both choices go through shareWeChat. It stops
 * with a toast when WeChat is not installed. Otherwise it builds ShareParams with a fixed title
 * and text and passes them to JShareInterface together with the shared platActionListener. That
 * listener only logs results, and also shows a toast when the share is cancelled. The custom
 * WebViewClient lets the WebView itself load every link.
 */
package cn.welviren.customer.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseWebActivity
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSDialogShareBottom
import kotlinx.coroutines.launch

/**
 * description ：马拉松分享页面 - 显示分享页面
 */
class UserMarathonShareWebActivity : BaseWebActivity() {

    private var isLoadWebShow = false

    companion object {
        /**
         * Builds the launch intent with no extras, so what the page loads is decided by the base
         * class.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, UserMarathonShareWebActivity::class.java)
        }
    }

    override fun isVisibleTitle(): Boolean = true

    /**
     * super.init runs first so the title views exist before they are configured.
     * enableSlowWholeDocumentDraw is process-wide and makes WebView draw the whole document, not
     * only the visible part.
     */
    override fun init() {
        super.init()
        WebView.enableSlowWholeDocumentDraw()
        // leftImage is asserted non-null and throws if the title has none. The rightEle calls are
        // null-safe and are skipped silently when it is missing.
        titleBack().leftImage()!!.setOnClickListener { finish() }
        titleBack().rightEle()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        titleBack().rightEle()?.text = "分享"
        titleBack().rightEle()?.setCompoundDrawables(rdr(R.mipmap.icon_share_0c0c0c), null, null, null)
        titleBack().rightEle()?.setOnClickListener {
            // Grant maps to a friend share (type 1) and reject to Moments (type 2). Each branch
            // starts the share before dismissing the dialog.
            CSDialogShareBottom.with()
                .doOnGrant { dialog, _, _ ->
                    //微信好友分享
                    shareWeChat(1, "https://h5.marathon-app.example/protocolFiles/agreement.html")
                    dialog.dismiss()
                }
                .doOnReject { dialog, _, _ ->
                    //微信朋友圈分享
                    shareWeChat(2, "https://h5.marathon-app.example/protocolFiles/agreement.html")
                    dialog.dismiss()
                }
                .show(supportFragmentManager)
        }
    }

    /**
     * type 1 微信， 2 朋友圈
     */
    fun shareWeChat(type: Int = 1, bmPath: String = "") {
        // Any type other than 1 falls into the Moments branch; for example, type 0 or 3 shares to
        // Moments. bmPath becomes the shared page URL and defaults to empty.
        if (!CSSysUtil.isWxInstalled(this)) {
            // The toast is launched on the base class's commonScope, and the method returns
            // without building any params.
            commonScope.launch { CSToast.t(this@UserMarathonShareWebActivity, "当前设备未安装微信") }
            return
        }
        val params = ShareParams().also {
            it.title = "2021时光迷你马拉松-速度与城市并肩，用脚步穿越千年"
            it.text = "2021时光迷你马拉松-速度与城市并肩，用脚步穿越千年~"
        }
        // 分享类型 3: 网页
        if (type == 1) {
            params.shareType = 3
            params.url = bmPath
            JShareInterface.share(Wechat.Name, params, platActionListener)
        } else {
            params.shareType = 3
            params.url = bmPath
            JShareInterface.share(WechatMoments.Name, params, platActionListener)
        }
    }


    /**
     * Both share targets use this one listener. It is a property initialized at construction, so
     * it exists before any click can reach shareWeChat.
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
            CSToast.t(this@UserMarathonShareWebActivity, "分享取消")
        }

    }

    override fun webViewClient(): WebViewClient {
        return object : WebViewClient() {

            /**
             * Every path returns false, so the WebView loads each link itself. The method only
             * logs the URL.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.e(TAG, "shouldOverrideUrlLoading: 访问url\n$url")
                val uri = Uri.parse(url) ?: return false
                uri.scheme
                return false
            }
        }
    }
}
