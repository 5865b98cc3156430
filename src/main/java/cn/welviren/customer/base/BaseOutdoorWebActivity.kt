/*
 * Hosts one WebView page whose title, address and auth flag come in as intent extras. init sets up
 * storage and JavaScript, wires a chrome client for alerts, progress, window requests and location
 * prompts, takes the page client from the subclass, and registers a bridge object that page
 * scripts call to switch or close screens. The back key walks the page history first. The WebView
 * is torn down in onStop once the activity is finishing.
 */
package cn.welviren.customer.base

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import cn.welviren.customer.R
import cn.welviren.customer.ui.data.run.OutdoorRunningActivity
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.MainCoinListActivity
import cn.welviren.customer.util.ActivityStackManager
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.widget.CSStandardBlockTitle

import java.util.Objects

/**
 * 广告web页面
 */
abstract class BaseOutdoorWebActivity : BaseActivityWrapperStandard() {

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    val TAG = javaClass.simpleName

    private var adsTitle: String? = ""

    /**
     * reAuthorization reloads this address with a non-null assertion, so it must be set by the
     * time page scripts call that bridge.
     */
    var adsUrl: String? = ""

    // 是否经过网页第三方授权
    var outThirdGdAuth: Boolean? = null

    override fun layoutResId(): Int = R.layout.activity_base_web

    override fun init() {
        ActivityStackManager.getInstance().onActivityCreated(this, null);
        adsTitle = intent.getStringExtra("adsTitle")
        adsUrl = intent.getStringExtra("adsUrl")
        // Defaults to true when the extra is absent, so jumpToData takes its broadcast branch
        // unless a caller passes false explicitly.
        outThirdGdAuth = intent.getBooleanExtra("outThirdGdAuth", true)
        Log.e(TAG, "init: \n广告标题 $adsTitle\n广告地址 $adsUrl")

        // The WebView is looked up by id each time it is needed rather than kept in a field.
        val mWebSettings = findViewById<WebView>(R.id.ah_web_view).settings

        mWebSettings.setSupportZoom(true)
        mWebSettings.loadWithOverviewMode = true
        mWebSettings.useWideViewPort = true
        mWebSettings.defaultTextEncodingName = "utf-8"
        mWebSettings.loadsImagesAutomatically = true
        // Pages are always fetched from the network and never served from the HTTP cache.
        mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebSettings.javaScriptEnabled = true
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        //和https混合调用
        mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        //缓存（存储）
        saveData(mWebSettings)

        //新的窗口
        newWin(mWebSettings)

        findViewById<WebView>(R.id.ah_web_view).webChromeClient = webChromeClient

        // The subclass supplies the page client; webViewClient() is called once, here.
        findViewById<WebView>(R.id.ah_web_view).webViewClient = webViewClient()

        // Page scripts reach the bridge as window.javaInterface; only methods marked
        // @JavascriptInterface are callable from them.
        findViewById<WebView>(R.id.ah_web_view).addJavascriptInterface(JsAccessLocalFileInterface(), "javaInterface")

        // Subclasses hide the title bar by overriding isVisibleTitle.
        findViewById<CSStandardBlockTitle>(R.id.web_title).visibility = if (isVisibleTitle()) View.VISIBLE else View.GONE

        // A null title or address becomes an empty string, which loadWebPage treats as "no title"
        // and "load nothing".
        loadWebPage(adsTitle ?: "", adsUrl ?: "")
    }

    /**
     * 清除cookies
     */
    fun setClearCookie() {
        // The session and persistent cookies are removed, flush writes the emptied store, and
        // WebStorage then drops DOM and database storage as well.
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()

        cookieManager.removeSessionCookies(null)
        cookieManager.removeAllCookie()

        // 清除WebView自身的缓存
        cookieManager.flush()
        WebStorage.getInstance().deleteAllData()
    }

    fun titleBack(): CSStandardBlockTitle {
        return findViewById<CSStandardBlockTitle>(R.id.web_title)
    }

    fun mWebView(): WebView {
        return  findViewById<WebView>(R.id.ah_web_view)
    }

    abstract fun webViewClient(): WebViewClient;

    var webChromeClient: WebChromeClient = object : WebChromeClient() {
        // Shows the message in a single-button dialog and confirms the JsResult only when the
        // button is pressed. Returning true marks the alert as handled. For a null or empty
        // message no dialog appears and the result stays unconfirmed.
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            if (!message.isNullOrEmpty()) {
                CSDialogSingleBtnTip.with().message(message)
                        .center()
                        .title("温馨提示")
                        .btnTxt("确认")
                        .listen { dialog, _, _ ->
                            result?.confirm()
                            dialog.dismiss()
                        }
                        .show(supportFragmentManager)
            }
            return true
        }

        /**
         * 加载进度回调
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress runs from 0 to 100. At 100 the bar is hidden. Any other value shows the bar
            // and sets its position, so 40 draws it 40% full.
            if (newProgress == 100) {
                findViewById<ProgressBar>(R.id.ah_progress_view).visibility = View.GONE
            } else {
                if (findViewById<ProgressBar>(R.id.ah_progress_view).visibility != View.VISIBLE) {
                    findViewById<ProgressBar>(R.id.ah_progress_view).visibility = View.VISIBLE
                }
                findViewById<ProgressBar>(R.id.ah_progress_view).progress = newProgress
            }
        }

        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            // Hands the same WebView back through the transport, so a window request loads into
            // the current view instead of a new one.
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = view
            resultMsg.sendToTarget()
            return true
        }

        /**
         * 获取网页的Icon的回调
         * @param view
         * @param icon
         */
        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            super.onReceivedIcon(view, icon)
        }

        override fun onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt()
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            // Allow grants location to the origin without retaining the choice, since the third
            // argument is false. Deny and cancel both refuse it.
            AlertDialog.Builder(this@BaseOutdoorWebActivity)
                    .setTitle("温馨提示")
                    .setMessage("$origin 请求获取您的位置信息")
                    .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                    .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                    .setOnCancelListener { callback.invoke(origin, false, false) }
                    .show()
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    /**
     * Clears cached resources and back history before loading, so the back key cannot return to an
     * earlier page.
     */
    private fun loadWebPage(title: String, url: String) {
        findViewById<CSStandardBlockTitle>(R.id.web_title).setCenterTitle(if (TextUtils.isEmpty(title)) "" else title)

        mWebView().clearCache(true)
        mWebView().clearHistory()

        // With an empty address nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            findViewById<WebView>(R.id.ah_web_view).loadUrl(url)
        }

    }

    override fun onStop() {
        super.onStop()
        // Runs only when the activity is really going away, not when it is merely hidden. The
        // chrome client is detached before destroy.
        if (isFinishing || isDestroyed) {
            findViewById<WebView>(R.id.ah_web_view)?.clearCache(true)
            findViewById<WebView>(R.id.ah_web_view)?.clearHistory()
            findViewById<WebView>(R.id.ah_web_view)?.stopLoading()
            findViewById<WebView>(R.id.ah_web_view)?.webChromeClient = null
            findViewById<WebView>(R.id.ah_web_view)?.destroy()
        }
    }

    /**
     * Multiple-window support is turned off while scripts may still open windows on their own.
     */
    private fun newWin(mWebSettings: WebSettings) {
        //设置窗口
        mWebSettings.setSupportMultipleWindows(false)

        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
    }

    private fun saveData(mWebSettings: WebSettings) {

        //有时候网页需要自己保存一些关键的数据,Android WebView 需要自己设置
        mWebSettings.domStorageEnabled = true

        // 开启 database storage API 功能
        mWebSettings.databaseEnabled = true

    }

    /**
     * 网页能后退时，返回键先让网页后退
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through the page history while there is one. Otherwise the activity handles
        // the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.ah_web_view).canGoBack()) {
                findViewById<WebView>(R.id.ah_web_view).goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    open fun isVisibleTitle(): Boolean = true

    /**
     * WebView calls these methods on a background thread. Only reAuthorization posts its work to
     * the UI thread.
     */
    inner class JsAccessLocalFileInterface {
        @JavascriptInterface
        fun pushIntegration() {
            startActivity(MainCoinListActivity.obtain(this@BaseOutdoorWebActivity))
        }

        @JavascriptInterface
        fun goBackFinish() {
            // Finishes whichever activity is on top of ActivityStackManager's stack, which init
            // registered this activity with.
            ActivityStackManager.getInstance().getTopActivity().finish()
        }

        @JavascriptInterface
        fun membershipCard(obj: Objects? = null) {
            // Opens the purchase screen in membership-card mode and closes this page.
            startActivity(MainBuyActivity.obtain(this@BaseOutdoorWebActivity, MainBuyType.MSHIPCARD))
            finish()
        }

        @JavascriptInterface
        fun jumpToData(obj: Objects? = null) {
            // With the flag true, it starts the running screen and broadcasts THIRD_GDAUTH.
            // Otherwise it starts the running screen with CLEAR_TOP, which brings an existing
            // instance forward and finishes the activities above it. Both branches close this
            // page.
            if (outThirdGdAuth == true) {
                startActivity(OutdoorRunningActivity.obtain(this@BaseOutdoorWebActivity))
                sendBroadcast(Intent("android.intent.action.THIRD_GDAUTH"))
                finish()
            } else {
                startActivity(Intent(this@BaseOutdoorWebActivity, OutdoorRunningActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            }
        }

        @JavascriptInterface
        fun closePage(obj: Objects? = null) {
            ActivityStackManager.getInstance().getTopActivity().finish()
        }

        /**
         * 清理网页存储并关闭页面
         * @param obj
         */
        @JavascriptInterface
        fun closePageWithClearCache(obj: Objects? = null) {
            // Wipes all web storage before closing the top activity.
            WebStorage.getInstance().deleteAllData()
            ActivityStackManager.getInstance().getTopActivity().finish()
        }

        /**
         * 授权失败时清除cookie并重新加载页面
         * @param obj
         */
        @JavascriptInterface
        fun reAuthorization(obj: Objects? = null) {
            runOnUiThread {
                setClearCookie()
                // Runs after cookies and storage are cleared, so the page reloads at the address
                // from the intent without its earlier session.
                mWebView().loadUrl(adsUrl!!)
            }
        }

    }

    interface OnClickListenerRun {
        fun onClick(v: View)
    }
}
