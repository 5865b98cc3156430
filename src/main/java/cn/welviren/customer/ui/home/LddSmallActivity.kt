/*
 * Hosts a web page in a WebView and runs a WeChat payment for it. Page script calls the bridge
 * with an order number. The presenter fetches a token and then checkout data, and the WeChat SDK
 * is sent a PayReq. The outcome goes back to the page through evaluateJavascript. bufferYaoZhan
 * holds the order number and token across these steps. isWechaPayLaunch makes onResume repeat the
 * checkout until the pay-result broadcast clears it. The receiver registered in init is
 * unregistered in destroy. A close button added in initPre is shown or hidden after each page
 * load.
 */
package cn.welviren.customer.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.module.Module3rdSmallYaoZhanBuffer
import cn.welviren.customer.bean.module.Module3rdSmallYaoZhanOrderBean
import cn.welviren.customer.ui.module3rd.Module3rdSmallPresenter
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSImageView

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.launch

class LddSmallActivity : BaseWebActivity(), IBaseView {

    companion object {
        /**
         * Builds the launch intent; the isShowTitle extra is read back by isVisibleTitle, which
         * defaults to false when it is absent.
         */
        fun obtain(context: Context, isShowTitle: Boolean = false): Intent {
            val intent = Intent(context, LddSmallActivity::class.java)
                .putExtra("isShowTitle",isShowTitle)
            return intent
        }

        /*小程序回调类型: 摇瞻*/
        enum class LddSmallType { UNKNOWN, INNER, YAOZHAN }

    }

    /*是否已拉起微信*/
    private var isWechaPayLaunch = false

    /*缓存: 摇瞻订单号*/
    private val bufferYaoZhan by lazy { Module3rdSmallYaoZhanBuffer() }

    /*
    * 相关业务
    * */
    private val presenter by lazy { Module3rdSmallPresenter() }

    override fun initPre() {
        super.initPre()
        // Runs before init so the close button already exists in the container when onPageFinished
        // first looks it up by id.
        attachYaoZhanCloseButton()
    }

    override fun init() {
        super.init()
        presenter.attach(this)
        mWebView().run {
            // Page script reaches pixMallRequestOrderPay through the name PIX_JS_BRIDGE.
            addJavascriptInterface(YaoZhanJsBridge(), "PIX_JS_BRIDGE")
        }

        // On API 33 and above the overload taking RECEIVER_NOT_EXPORTED is used, so broadcasts
        // from other apps do not reach br.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                br, IntentFilter(Constants.ACTION_PAY_RESULT_WECHAT_NATIVE),
                RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(br, IntentFilter(Constants.ACTION_PAY_RESULT_WECHAT_NATIVE))
        }
    }

    override fun isVisibleTitle(): Boolean {
        return intent.getBooleanExtra("isShowTitle",false)
    }

    override fun webViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                val vfakeYaoZhan = mWebViewContainer().findViewById<View>(R.id.lddsmall_act_FakeYaoZhanShota)
                if (vfakeYaoZhan != null) {
                    // A null url makes the check false, so the button is shown; only URLs
                    // containing BASE_DOMAIN_SMALL_H hide it.
                    vfakeYaoZhan.visibility = if ((url?.contains(Constants.BASE_DOMAIN_SMALL_H) == true)) View.GONE else View.VISIBLE
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any certificate error stops the load instead of proceeding.
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString()
                // Both overloads route through executeOverrideUrl, this one for the request-based
                // callback and the next for the string-based one.
                return executeOverrideUrl(url)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return executeOverrideUrl(url)
            }

            private fun executeOverrideUrl(url: String?): Boolean {
                CSLogger.e(TAG, "shouldOverrideUrlLoading: 访问url\n$url")
                val uri = Uri.parse(url) ?: return false
                // The four listed schemes are opened by another app through ACTION_VIEW, and true
                // tells the WebView not to load them; any other scheme, such as https, returns
                // false and loads in place.
                when (uri.scheme) {
                    "alipays", "weixin", "tel", "jd" -> {
                        if (uri.scheme == "weixin") {
                            // A missing app still returns true, so the URL is consumed with only a
                            // toast.
                            if (!CSSysUtil.isWxInstalled(this@LddSmallActivity)) {
                                CSToast.t(this@LddSmallActivity, "您未安装微信", false)
                                return true
                            }
                        }
                        if (uri.scheme == "alipays") {
                            if (!CSSysUtil.isAlipayInstalled(this@LddSmallActivity)) {
                                CSToast.t(this@LddSmallActivity, "您未安装支付宝", false)
                                return true
                            }
                        }
                        Intent(Intent.ACTION_VIEW)
                            .setData(uri)
                            .also { startActivity(it) }
                        return true
                    }
                }
                return false
            }
        }
    }

    /**
     * Presenter errors end the loading state and show the throwable's message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /*=====================================================================================
    * ===========   以下是微信相关业务
    * ===================================================================================*/
    private fun executeOrderCheckoutResultToWeb(order: Module3rdSmallYaoZhanOrderBean) {
        // Serializes the order with Gson and passes it as a single-quoted string argument to the
        // page's PIXJSBRIDGE_MESSAGE_TRUNK under the type PIX_ORDER_PAY_RESULT_CALLBACK.
        loadingHide()
        val json =
            "javascript:PIXJSBRIDGE_MESSAGE_TRUNK('PIX_ORDER_PAY_RESULT_CALLBACK', '${Gson().toJson(order)}')"
        CSLogger.e(this,"executeOrderCheckoutResultToWeb json: $json")
        // The callback only logs whatever value the page script returns.
        mWebView().evaluateJavascript(json) {
            CSLogger.e(this,"executeOrderCheckoutResultToWeb result: $it")
        }
    }

    private fun launchWechatPay() {
        // The steps are chained: first a token, then checkout using the buffered order number and
        // token. A null result means failure. A non-null result supplies the PayReq fields.
        loading()
        presenter.smallToken { token ->
            if (token.isNullOrEmpty()) {
                loadingHide()
                CSToast.t(this, "数据异常!")
            } else {
                // smallProductCheckout reads the buffer, so the token must be stored before the
                // call.
                bufferYaoZhan.token = token
                presenter.smallProductCheckout(bufferYaoZhan) { result, code, message ->
                    if (result == null) {
                        // Cleared on failure so that onResume does not start another checkout.
                        isWechaPayLaunch = false
                        // For code 10004 the loading message is shown, and its final lambda loads
                        // the order list page instead of reporting to the page.
                        if (code == 10004) {
                            loading(
                                "请在列表查看\n订单状态", false, 1800,
                                R.mipmap.icon_fragment_loading_attention
                            ) {
                                mWebView().loadUrl(Constants.MALL_MODULE3RD_ORDER_LIST)
                            }
                        } else {
                            CSToast.t(this, message)
                            loadingHide()
                            // Other failures report fail to the page with the buffered order
                            // number.
                            executeOrderCheckoutResultToWeb(
                                Module3rdSmallYaoZhanOrderBean.fail(bufferYaoZhan.orderNo)
                            )
                        }
                    } else {
                        loadingHide()
                        // Set before sendReq; if the activity resumes before the result broadcast
                        // clears it, onResume runs launchWechatPay again.
                        isWechaPayLaunch = true
                        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").run {
                            val req = PayReq()
                            req.appId = result.appid
                            req.partnerId = result.partnerid
                            req.prepayId = result.prepayid
                            // package is a Kotlin keyword, so the property needs backticks.
                            req.packageValue = result.`package`
                            req.nonceStr = result.noncestr
                            req.timeStamp = result.timestamp
                            req.sign = result.sign
                            sendReq(req)
                        }
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Only set after a successful checkout that has not yet received a pay-result broadcast.
        if (isWechaPayLaunch) launchWechatPay()
    }

    private val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Constants.ACTION_PAY_RESULT_WECHAT_NATIVE) {
                isWechaPayLaunch = false
                // A missing code extra falls back to -1 and maps to fail; ERR_OK maps to success,
                // ERR_USER_CANCEL to cancel.
                val result = when (intent.getIntExtra("code", -1)) {
                    BaseResp.ErrCode.ERR_OK -> Module3rdSmallYaoZhanOrderBean.success(bufferYaoZhan.orderNo)
                    BaseResp.ErrCode.ERR_USER_CANCEL -> Module3rdSmallYaoZhanOrderBean.cancel(bufferYaoZhan.orderNo)
                    else -> Module3rdSmallYaoZhanOrderBean.fail(bufferYaoZhan.orderNo)
                }
                executeOrderCheckoutResultToWeb(result)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Pairs with the registration in init.
        unregisterReceiver(br)
    }

    /**
     * Inner class so the bridge can reach the buffer and the activity's methods.
     */
    private inner class YaoZhanJsBridge {

        @JavascriptInterface
        fun pixMallRequestOrderPay(param: String?) {
            CSLogger.e(this, "pixMallRequestOrderPay param: $param")
            // A null param becomes an empty string, which Gson parses to null, so the check below
            // treats it as a missing order number.
            val orderBean = Gson().fromJson(param ?: "", Module3rdSmallYaoZhanOrderBean::class.java)
            if (orderBean?.orderNumber.isNullOrEmpty()) {
                // JavascriptInterface methods run off the main thread, so the WebView call is
                // posted to the UI thread.
                runOnUiThread {
                    executeOrderCheckoutResultToWeb(
                        Module3rdSmallYaoZhanOrderBean.fail("")
                    )
                }
            } else {
                // Kept so that later success, cancel or fail messages carry this order number.
                bufferYaoZhan.orderNo = orderBean.orderNumber
                commonScope.launch {
                    launchWechatPay()
                }
            }
        }

    }

    /*======================================================================================
     * ==========     以下是摇瞻相关业务
     * ===================================================================================*/


    private fun attachYaoZhanCloseButton() {
        // Builds a 45dp square image pinned to the container's top-end corner that finishes the
        // activity when tapped; its id is what onPageFinished looks up.
        CSImageView(this).apply {
            id = R.id.lddsmall_act_FakeYaoZhanShota
            val size = CSSysUtil.dp2px(this@LddSmallActivity, 45f)
            layoutParams = ConstraintLayout.LayoutParams(size, size)
                .apply {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            setImageResource(R.mipmap.icon_coin_market_yaozhan_close)
            setOnClickListener {
                this@LddSmallActivity.finish()
            }
            scaleType = ImageView.ScaleType.CENTER
            // Starts hidden until the first page finishes loading.
            visibility = View.GONE
            mWebViewContainer().addView(this)
        }
    }

}
