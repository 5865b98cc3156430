/*
 * Shows a web page in a WebView, lets the user share a full-page screenshot of it, and handles a
 * WeChat user-binding flow for the page. The share button calls savePhoto, which asks the page's
 * script to call back setContentHeight; that callback either reuses the cached bitmap or draws the
 * whole WebView into a bitmap, halves it and opens the share sheet. Binding is coordinated through
 * wxUserInfo.state: the polling loop launches a WeChat mini program, the broadcast receiver sets
 * success (1), and onResume or destroy set failure (-1). The receiver must be registered in init
 * and unregistered in destroy.
 */
package cn.welviren.customer.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.welviren.customer.R
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.ActivityStackManager
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSBtmShareView
import cn.welviren.customer.wxapi.WXBindPresenter

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import im.ashen1.module.webbridge.WBWechatUserInfo

import java.util.Objects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * 活动界面
 */
class ActiveWebActivity : BaseWebActivity(), IBaseView {

    companion object {
        /**
         * The isNeedShare extra decides in init whether the share button is shown; here it
         * defaults to true, while init falls back to false when the extra is absent.
         */
        fun obtain(context: Context, isNeedShare: Boolean = true): Intent {
            return Intent(context, ActiveWebActivity::class.java).putExtra("isNeedShare", isNeedShare)
        }
    }

    //活动id
    var activityId: String? = null

    private var flag = 0

    //是否已被举报
    var isReport = false

    //被举报的url
    var isReportUrl: String? = null

    //需要分享的bitmap
    internal var targetShareBitmap: Bitmap? = null

    //网页是否加载完成
    private var isLoadedWeb = false

    /**
     * Setting isLoadedWeb here is what lets savePhoto proceed; nothing sets it back to false, so
     * later reloads do not block sharing again.
     */
    override fun webViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                isLoadedWeb = true
                CSLogger.e(this,"webViewClient onPageFinished")
            }
        }
    }

    private var isNeedShare = true


    override fun onCreate(savedInstanceState: Bundle?) {
        //绘制整个网页，供长截图使用
        WebView.enableSlowWholeDocumentDraw()
        super.onCreate(savedInstanceState)
    }

    override fun init() {
        super.init()
        val filter = IntentFilter()
        filter.addAction("ldd.action_wechat_bind_user")
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // sent from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(br, filter)
        }

        // When the extra is missing this reads false, so the share button is hidden.
        isNeedShare = intent.getBooleanExtra("isNeedShare", false)

        mWebView().settings.cacheMode = WebSettings.LOAD_DEFAULT

        titleBack().leftImage()!!.setOnClickListener { finish() }
        titleBack().rightEle()!!.setOnClickListener { savePhoto() }
        titleBack().setEndTitle("分享")
        titleBack().setEndEleDrawableIcon(0,R.mipmap.icon_share_0c0c0c)
        titleBack().rightEle()?.visibility = if (isNeedShare) View.VISIBLE else View.GONE
        presenter.attach(this)

        flag = intent.getIntExtra("flag", 0)

        CSLogger.e(this, "url: ${intent.getStringExtra("adsUrl")}")

        // The bridge name must match the object name used in the javascript: URLs below and by the
        // page's own scripts.
        mWebView().addJavascriptInterface(InvokeGetHtmlResource(), "JavascriptInterface")
    }

    var presenter = WXBindPresenter()

    var shareTitle = ""
    var shareTitleTwo = ""
    var code = ""

    private fun reloadWeb() {
        mWebView().reload()
    }

    //分享截图
    fun savePhoto() {
        if (!isLoadedWeb) {
            CSToast.t(this,"网页正在加载中..")
            return
        }
        loading()
        mWebView().postDelayed({
            mWebView().loadUrl("javascript:JavascriptInterface.setContentHeight(document.body.scrollHeight)")
        }, 400)
    }

    inner class InvokeGetHtmlResource {
        var rankingPic: String? = null
        var url: String? = null

        @JavascriptInterface
        fun setContentHeight(string: String?) {
            CSLogger.e(this, "setContentHeight: $string")
            val h = string?.toIntOrNull() ?: 0
            CSLogger.e(this, "h.int: $h")
            CSLogger.e(this, "h.str: $string")
            // A cached bitmap that has not been recycled is shown again directly, so repeated
            // shares skip the capture.
            targetShareBitmap?.let {
                if (!it.isRecycled) {
                    loadingHide()
                    CSBtmShareView.with(this@ActiveWebActivity, it).show(supportFragmentManager)
                    return
                }
            }
            commonScope.launch {
                //隐藏底部区域
                mWebView().loadUrl("javascript:JavascriptInterface.hideBottomBlock()")
                // The delay gives the page time to hide its bottom block before the WebView is
                // drawn.
                delay(400)

                mWebView().setDrawingCacheEnabled(true)
                mWebView().buildDrawingCache()
                CSLogger.e(this, "content.h: ${mWebView().contentHeight}")
                val widthPixels = resources.displayMetrics.widthPixels
                // The height is converted from CSS pixels to device pixels and rounded, for
                // example a contentHeight of 2000 at density 3.0 gives 6000.5, which becomes 6000,
                // so the bitmap is 1080 by 6000 on a 1080-pixel-wide screen.
                val densiHeight = (mWebView().contentHeight * resources.displayMetrics.density + 0.5).toInt()
                val bm: Bitmap = withContext(Dispatchers.IO) {
                    Bitmap.createBitmap(widthPixels, densiHeight, Bitmap.Config.RGB_565)
                }
                val canvas = Canvas(bm)
                mWebView().draw(canvas)
                mWebView().destroyDrawingCache()
                loadingHide()
                val resultBitmap = withContext(Dispatchers.IO) {
                    val matrix = Matrix()
                    // Scaling by 0.5 turns the 1080 by 6000 capture into 540 by 3000, which keeps
                    // the shared image at a quarter of the memory.
                    matrix.setScale(0.5f, 0.5f)
                    val resultBitmap = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
                    CSLogger.e(this, "bm.width: ${bm.width}  bm.height: ${bm.height}")
                    CSLogger.e(this, "resultBitmap.width: ${resultBitmap.width}  resultBitmap.height: ${resultBitmap.height}")
                    // The full-size bitmap is recycled once the scaled copy exists; only the
                    // scaled copy is cached in targetShareBitmap.
                    bm.recycle()
                    resultBitmap
                }
                targetShareBitmap = resultBitmap
                mWebView().setDrawingCacheEnabled(false)
                //显示底部区域
                mWebView().loadUrl("javascript:JavascriptInterface.showBottomBlock()")
                val shareView = CSBtmShareView.with(this@ActiveWebActivity, targetShareBitmap!!)
                shareView.show(supportFragmentManager)
            }
        }

        @JavascriptInterface
        fun reportClick(string: String? = null) {
            //被举报
            this@ActiveWebActivity.isReport = true
            CSLogger.e(this, "s.String: $string")
            try {
                val jsonObject = JSONObject(string)
                url = jsonObject.optString("url", null)

                this@ActiveWebActivity.isReportUrl = url;
                Log.d(TAG, "analyzeJSON1解析的结果：" + "url:$url")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JavascriptInterface
        fun closePage(s: Objects? = null) {
            // This finishes whichever activity is currently on top of the stack manager, not
            // necessarily this one.
            ActivityStackManager.getInstance().topActivity.finish()
        }

        @JavascriptInterface
        fun onlinePactSignCheckout(string: String? = null) {
            try {
                val jsonObject = JSONObject(string)
                val orderId = jsonObject.optString("orderId", null)
                Log.d(TAG, "onlinePactSignCheckout解析的结果：" + "url:$orderId")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key first steps back through the web history and only leaves the activity when
        // there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView().canGoBack()) {
            mWebView().goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun destroy() {
        // Setting -1 makes a polling loop that is still running return the fallback result instead
        // of waiting.
        wxUserInfo.state = -1
        unregisterReceiver(br)
        super.destroy()
    }

    //---------- web端重定向微信用户数据 START -----------------------------------

    //微信用户数据
    var wxUserInfo = WBWechatUserInfo(0)
    private var isLaunchBind = false

    private val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "ldd.action_wechat_bind_user") {
                // The bind broadcast marks success, and bindWechatUserLoop returns wxUserInfo on
                // its next poll.
                wxUserInfo.state = 1
                loadingHide()
            }
        }
    }

    override suspend fun execBindWechatUser(): WBWechatUserInfo? {
        // The polling loop runs on the IO dispatcher, so its 500 ms waits do not block the main
        // thread.
        return withContext(Dispatchers.IO) {
            bindWechatUserLoop()
        }
    }

    /**
     * The loop polls every 500 ms: state 1 returns the user info, state -1 resets the state to 0
     * and returns the base class result, and any other state launches the mini program if none has
     * been launched yet.
     */
    private suspend fun bindWechatUserLoop(): WBWechatUserInfo? {
        delay(500)
        while (true) {
            // 在子线程中轮询绑定状态
            CSLogger.e(this, "wxUserInfo.state: ${wxUserInfo.state}")
            if (wxUserInfo.state == 1) {
                //结果成功
                isLaunchBind = false
                return wxUserInfo
            } else if (wxUserInfo.state == -1) {
                isLaunchBind = false
                wxUserInfo.state = 0
                return super.execBindWechatUser()
            } else {
                // isLaunchBind ensures the mini program is launched only once per attempt; it is
                // cleared when the loop returns on success or failure.
                if (!isLaunchBind) {
                    wxUserInfo.state = 0
                    isLaunchBind = true
                    loading()
                    // The WeChat request is built and sent on the main thread.
                    withContext(Dispatchers.Main) {
                        val api = WXAPIFactory.createWXAPI(this@ActiveWebActivity, "YOUR_WECHAT_APP_ID", true);
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
                        //手机号参数
                        req.path = "pages/authorize/index?from=lddmem&mobile=${CSLocalRepo.userMobile()}"
                        CSLogger.e(this, "pay with wechat.mini.path: ${req.path}")
                        req.miniprogramType = Constants.WECHAT_PAY_CHANNEL;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    }
                }
            }
            delay(500)
        }
    }

    // onResume: 从微信返回时检查绑定结果
    override fun onResume() {
        super.onResume()
        // When the user returns from WeChat after a launch without success already set, the
        // loading is hidden and the state is set to -1, so the polling loop returns the fallback.
        if (isLaunchBind) {
            //刚才是否启动了绑定
            //如果此时 wxUserInfo.state != 1 ，说明授权未成功，取消加载loading
            if(wxUserInfo.state != 1){
                loadingHide()
                //回执授权失败
                wxUserInfo.state = -1
            }
        }
    }

    //---------- web端重定向微信用户数据 END ------------------------------------

    override fun isVisibleTitle(): Boolean {
        return true
    }

    override fun onFailed(e: Throwable, code: Int) {
       
    }
}
