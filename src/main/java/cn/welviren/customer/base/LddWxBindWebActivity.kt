/*
 * Shows a web page that binds the user's WeChat account, and bridges that page to native code.
 * init registers a non-exported receiver for the bind broadcast and exposes a JavaScript bridge.
 * The suspend hook execBindWechatUser polls the shared wxUserInfo.state: 0 means pending, 1 means
 * bound (set by the receiver) and -1 means failed or cancelled (set by onResume or destroy).
 * isLaunchBind makes sure the mini program is launched once per attempt. The receiver registered
 * in init is unregistered in onDestroy.
 */
package cn.welviren.customer.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.welviren.customer.util.ActivityStackManager
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.wxapi.WXBindPresenter

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import im.ashen1.module.webbridge.WBWechatUserInfo

import java.util.Objects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import org.json.JSONObject

class LddWxBindWebActivity : BaseWebActivity(), IBaseView {

    companion object {

        fun obtain(context: Context): Intent {
            return Intent(context, LddWxBindWebActivity::class.java)
        }

        /**
         * A null title is stored as a null extra under "adsTitle"; the url goes under "adsUrl".
         */
        fun obtain(context: Context, url: String, title: String?): Intent {
            return Intent(context, LddWxBindWebActivity::class.java)
                .putExtra("adsTitle", title)
                .putExtra("adsUrl", url)
        }
    }

    override fun webViewClient(): WebViewClient {
        return object : WebViewClient() {

            /**
             * Returning false lets the WebView load every URL itself, so this override only logs.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.e(TAG, "shouldOverrideUrlLoading: 访问url\n" + url)
                return false
            }


        }
    }

    var activityId: String? = null

    private var flag: Int = 0

    override fun onStart() {
        super.onStart()
    }

    var presenter = WXBindPresenter()

    override fun init() {
        super.init()

        val filter = IntentFilter().apply {
            addAction("ldd.action_wechat_bind_user")
        }

        // From API 33 the flagged overload is used, and RECEIVER_NOT_EXPORTED stops other apps
        // from delivering the bind action.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(br, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(br, filter)
        }

        // Keeps the title to one line of at most 12 ems, with an ellipsis at the end.
        titleBack().centerTitle()?.maxEms = 12
        titleBack().centerTitle()?.ellipsize = TextUtils.TruncateAt.END
        titleBack().centerTitle()?.setSingleLine()
        WebView.enableSlowWholeDocumentDraw()
        //可返回
        titleBack().leftImage()!!.setOnClickListener { finish() }
        presenter.attach(this)

        // flag is 0 when the launching intent carries no "flag" extra.
        flag = intent.getIntExtra("flag", 0)

        // Page scripts call these methods through the global name javaInterface.
        mWebView().addJavascriptInterface(JsAccessClickFileInterface(), "javaInterface")
        executeActivities()
    }

    private fun executeActivities() {

    }


    /**是否已上报点击*/
    var isReport = false
    var isReportUrl: String? = null
    var shareTitle: String? = "" // 分享的title
    var shareTitleTwo: String? = "" // 第二次分享的Title

    inner class JsAccessClickFileInterface {

        /**
         * js调用APP方法
         * 上报点击
         */
        @JavascriptInterface
        fun reportClick(s: String? = null) {
            // isReport becomes true even when the JSON below fails to parse; a null or malformed s
            // throws inside the try, is only printed, and leaves url unchanged.
            isReport = true
            CSLogger.e(this, "s.String: $s")
            try {
                val jsonObject = JSONObject(s)
                url = jsonObject.optString("url", null)
                isReportUrl = url

                Log.d(TAG, "analyzeJSON1解析的结果：url:" + url)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        var url: String? = null

        var rankingPic: String? = null

        /**关闭当前活动页面*/
        @JavascriptInterface
        fun closePage(s: Objects? = null) {
            // Finishes whichever activity is on top of the stack, which is this one only when it
            // is in front.
            ActivityStackManager.getInstance().topActivity.finish()
        }

        /**
         * 在线签约结算
         */
        @JavascriptInterface
        fun onlinePactSignCheckout(s: String? = null) {
            try {
                val resultObject = JSONObject(s)
                // The order id is parsed only to log it.
                val mOrderId = resultObject.optString("orderId", null)
                Log.d(TAG, "onlinePactSignCheckout解析的结果：url:$mOrderId")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first steps through the web history; default handling runs only when there is no
        // page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView().canGoBack()) {
            mWebView().goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun reloadPage() {
        mWebView().reload()
    }

    /**是否已拉起微信小程序进行绑定*/
    private var isLaunchBind: Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(br)
    }

    private val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ldd.action_wechat_bind_user" -> {
                    // A successful bind broadcast sets state 1, which ends the polling loop on its
                    // next pass.
                    wxUserInfo.state = 1
                    loadingHide()
                }
            }
        }
    }

    override fun destroy() {
        // -1 makes a running poll leave through its failure branch.
        wxUserInfo.state = -1
        super.destroy()
    }

    var wxUserInfo: WBWechatUserInfo = WBWechatUserInfo(0)
    var code: String? = ""

    /**
     * Polls every 500 ms on IO. On the first pass state is 0 and isLaunchBind is false, so the
     * mini program is launched and isLaunchBind is set true; later passes only wait. If the user
     * comes back without a broadcast, onResume sets -1 and the loop returns the base result. If
     * the broadcast arrives, state becomes 1 and wxUserInfo is returned.
     */
    override suspend fun execBindWechatUser(): WBWechatUserInfo? {
        return withContext<WBWechatUserInfo?>(Dispatchers.IO) {
            delay(500)
            while (true) {
                CSLogger.e(this@LddWxBindWebActivity, "wxUserInfo.state: ${wxUserInfo.state}")
                if (wxUserInfo.state == 1) {
                    isLaunchBind = false
                    break
                } else if (wxUserInfo.state == -1) {
                    //请求绑定失败
                    isLaunchBind = false
                    // Resetting to 0 lets a later call start a fresh attempt.
                    wxUserInfo.state = 0
                    return@withContext super.execBindWechatUser()
                } else {
                    if (!isLaunchBind) {
                        wxUserInfo.state = 0
                        isLaunchBind = true
                        loading()
                        // The SDK request is built and sent on the main thread.
                        withContext(Dispatchers.Main) {
                            val api = WXAPIFactory.createWXAPI(this@LddWxBindWebActivity, "YOUR_WECHAT_APP_ID", true)
                            val mReq = WXLaunchMiniProgram.Req()
                            mReq.userName = "YOUR_MINI_PROGRAM_ID"
                            mReq.path = "pages/authorize/index?from=lddmem"
                            CSLogger.e(this, "pay with wechat.mini.path: ${mReq.path}")
                            mReq.miniprogramType = Constants.WECHAT_PAY_CHANNEL
                            api.sendReq(mReq)
                        }
                    }
                    delay(500)
                }
            }
            wxUserInfo
        }
    }

    override fun isVisibleTitle(): Boolean = false

    override fun onResume() {
        super.onResume()
        // This runs when the user comes back from WeChat; if no success broadcast has arrived by
        // then, the bind is treated as cancelled.
        if (isLaunchBind && wxUserInfo.state != 1) {
            //在执行绑定时  取消 结束绑定
            loadingHide()
            wxUserInfo.state = -1
        }
    }

    override fun onFailed(e: Throwable, code: Int) {

    }
}
