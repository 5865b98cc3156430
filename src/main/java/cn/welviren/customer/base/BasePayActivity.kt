/*
 * Base screen for paying an order through a UnionPay plugin call, a WeChat mini program, a WeChat
 * app payment or an Alipay app payment, and for showing the outcome. Each pay method sets
 * isLoadPay and shows loading, then hands off to the outside app. The result comes back three
 * ways: a broadcast to WXReceiver, the Alipay callback thread, or onResume finding isLoadPay still
 * set. All three ask commonPresenter.orderStatus, which answers through onStatus. mOrderId must be
 * set before paying, because the receiver and onResume only query when it is non-empty.
 */
package cn.welviren.customer.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle

import cn.welviren.customer.R
import cn.welviren.customer.bean.OrderStatusBean
import cn.welviren.customer.bean.pay.AlipayPayResult
import cn.welviren.customer.ui.MainBAgreementActivity
import cn.welviren.customer.ui.home.OrderPaySuccessActivity
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.ui.main.IOrderStatusView
import cn.welviren.customer.util.CSAnalysis
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSpanTextClick
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip

import com.alipay.sdk.app.PayTask
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.launch

abstract class BasePayActivity : BaseActivityWrapperStandard(), IOrderStatusView
{
    // Sent to the success page as the "price" extra; it may be null.
    var totalPrice: Double? = 0.0
    // Only compared with 2, to decide whether toPaySuccessPage logs an analytics event.
    protected var orderSource: Int = 0
    // True from the moment a payment is handed to an outside app until a status query is started
    // or answered. It lets onResume tell whether a query is still owed.
    var isLoadPay = false
    var mOrderId = ""

    // Accessors in the call form the order screens use.
    @JvmName("totalPriceTo")
    fun setTotalPrice(price: Double?) { totalPrice = price }
    @JvmName("orderSourceTo")
    protected fun setOrderSource(source: Int) { orderSource = source }
    @JvmName("mOrderIdOf")
    fun getMOrderId(): String = mOrderId
    @JvmName("mOrderIdTo")
    fun setMOrderId(id: String) { mOrderId = id }
    @JvmName("launcherOf")
    fun getLauncher(): ActivityResultLauncher<Intent> = launcher

    var payReceiver: WXReceiver? = null
    val commonPresenter = CommonPresenter()
    // Registered in a field initializer, so it exists before the activity is started, which
    // registerForActivityResult requires. Every result goes to the subclass's activityResult.
    val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            activityResult(it)
        }
    private val payOrderPresenter by lazy { MemberCardPresenter() }

    override fun initPre()
    {
        super.initPre()
        // Both presenters are attached here and deliver their callbacks to this screen;
        // commonPresenter answers through onStatus.
        commonPresenter.attach(this)
        payOrderPresenter.attach(this)
        //注册支付结果的广播
        val intentFilter = IntentFilter().apply {
            addAction("android.intent.action.WX_APY")
            addAction("ldd.pay.action_result")
        }
        payReceiver = WXReceiver()
        // From API 33 on, a runtime-registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED means only this app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(payReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else
        {
            registerReceiver(payReceiver, intentFilter)
        }
    }

    abstract fun activityResult(activityResult: ActivityResult)


    //销毁广播的注册
    override fun onDestroy()
    {
        super.onDestroy()
        // Pairs with the registration in initPre so the receiver does not outlive the activity.
        unregisterReceiver(payReceiver)
    }

    /**
     * 跳转支付成功页面
     */
    fun toPaySuccessPage()
    {
        if (orderSource == 2)
        {
            CSAnalysis.event("ldd_event_push_order_pay_success")
        }
        // The success page is launched through launcher, and finish() then removes this payment
        // screen from the back stack.
        launcher.launch(
            OrderPaySuccessActivity.obtain(this@BasePayActivity)
                .putExtra("price", totalPrice)
        )
        finish()
    }

    /**
     * 打开支付失败对话框
     */
    fun toPayFail(payCode: String)
    {
        // The message is looked up in Constants.payResult by payCode; an unknown code falls back
        // to a generic error text. Because the dialog cannot be cancelled, extendPayStateFailed
        // only runs once the button is pressed.
        CSDialogSingleBtnTip
            .with()
            .message(Constants.payResult[payCode] ?: "支付异常")
            .center()
            .title("支付失败")
            .btnTxt("确认")
            .disableCancel()
            .listen { dialog, v, btn ->
                dialog.dismiss()
                extendPayStateFailed()
            }
            .show(supportFragmentManager)
    }

    // Hook for subclasses, called after the failure dialog closes; it does nothing by default.
    open fun extendPayStateFailed()
    {

    }

    /**
     * 小程序支付
     */
    fun payOrderMini(payRequest: String)
    {

        // The installed-app check comes before the payload check, so a missing Alipay is reported
        // even when payRequest is empty.
        if (!CSSysUtil.isAlipayInstalled(this))
        {
            CSDialogSingleBtnTip
                .with()
                .title("您未安装支付宝")
                .btnTxt(rstr(R.string.btn_ok))
                .show(supportFragmentManager)
            return
        }

        if (payRequest.isEmpty())
        {
            CSDialogSingleBtnTip
                .with()
                .title("参数异常")
                .btnTxt(rstr(R.string.btn_ok))
                .show(supportFragmentManager)
            return
        }

        loading()
        // Set before the plugin call so that onResume queries the order status if no broadcast
        // arrives.
        isLoadPay = true
        val payParams = payRequest
        val request = UnifyPayRequest()
        request.payChannel = "04"
        request.payData = payParams
        UnifyPayPlugin.getInstance(this).sendPayRequest(request)
    }

    /**
     * 接收支付结果的广播
     */
    inner class WXReceiver : BroadcastReceiver()
    {
        override fun onReceive(context: Context?, intent: Intent?)
        {
            CSLogger.e(this@BasePayActivity, "WXReceiver action: ${intent?.action}")
            CSLogger.e(this@BasePayActivity, "WXReceiver mOrderId: $mOrderId")
            // Both actions are handled the same way: if mOrderId is set, query its status, which
            // ends in onStatus. Clearing isLoadPay keeps onResume from sending the same query
            // again. If mOrderId is empty, no query is made and loading is never hidden here.
            val success = intent?.action == "android.intent.action.WX_APY";
            if (success)//微信支付成功返回
            {
                if (mOrderId.isNotEmpty())
                {
                    commonScope.launch {
                        loading()
                        commonPresenter.orderStatus(mOrderId)
                    }
                }
                isLoadPay = false
            } else if (intent?.action == "ldd.pay.action_result")
            {
                if (mOrderId.isNotEmpty())
                {
                    commonScope.launch {
                        loading()
                        commonPresenter.orderStatus(mOrderId)
                    }
                }
                isLoadPay = false
            }
        }
    }

    fun payOrderWx(orderId: String)
    {
        if (orderId.isEmpty())
        {
            CSToast.t(this, "参数异常")
            return
        }
        if (!CSSysUtil.isWxInstalled(this))
        {
            CSToast.t(this, "您未安装微信")
            return
        }
        loading()
        isLoadPay = true
        // This path only opens the mini program with a path built from orderId. The outcome must
        // come back through the broadcast or the onResume check, and both of those read mOrderId,
        // not orderId.
        val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_WX_MINI_PROGRAM_ID"
        req.path = Constants.getWxPayParams(orderId)
        CSLogger.e(this, "pay with wechat.mini.path: ${req.path}")
        req.miniprogramType = Constants.WECHAT_PAY_CHANNEL
        wxApi.sendReq(req)
    }

    /**
     * 微信支付
     */
    fun payOrderWxLocal(orderId: String)
    {
        if (orderId.isEmpty())
        {
            CSToast.t(this, "参数异常")
            return
        }
        if (!CSSysUtil.isWxInstalled(this))
        {
            CSToast.t(this, "您未安装微信")
            return
        }
        loading()
        isLoadPay = true
        // Fetches signed WeChat pay parameters from the server. A prepayid is required; every
        // other field is copied into PayReq exactly as received, even if null.
        payOrderPresenter.orderPayInfoLocalPay(7, orderId) { orderInfo ->
            loadingHide()
            if (orderInfo?.appPayRequest?.prepayid != null)
            {
                val wxApi = WXAPIFactory.createWXAPI(this@BasePayActivity, "YOUR_WX_APP_ID")
                val req = PayReq()
                req.appId = orderInfo.appPayRequest?.appid
                req.partnerId = orderInfo.appPayRequest?.partnerid
                req.prepayId = orderInfo.appPayRequest?.prepayid
                req.packageValue = orderInfo.appPayRequest?.`package`
                req.nonceStr = orderInfo.appPayRequest?.noncestr
                req.timeStamp = orderInfo.appPayRequest?.timestamp
                req.sign = orderInfo.appPayRequest?.sign
                wxApi.sendReq(req)
            } else
            {
                CSToast.t(this@BasePayActivity, "支付信息异常")
            }
        }
    }

    /**
     * 阿里支付
     */
    fun payOrderAlipayLocal(orderId: String)
    {
        if (orderId.isEmpty())
        {
            CSToast.t(this, "参数异常")
            return
        }
        if (!CSSysUtil.isAlipayInstalled(this))
        {
            CSDialogSingleBtnTip
                .with()
                .title("您未安装支付宝")
                .btnTxt(rstr(R.string.btn_ok))
                .show(supportFragmentManager)
            return
        }
        loading()
        isLoadPay = true
        // Fetches the signed Alipay order string; signResult must be non-null before payV2 is
        // called.
        payOrderPresenter.orderPayInfoLocalPay(8, orderId) { orderInfo ->
            loadingHide()
            if (orderInfo?.appPayRequest?.signResult != null)
            {
                // 在子线程中调起支付宝支付
                Thread {
                    val alipay = PayTask(this@BasePayActivity)
                    val result = alipay.payV2(
                        orderInfo.appPayRequest!!.signResult,
                        true
                    )
                    CSLogger.e(
                        this@BasePayActivity,
                        "alipay result: ${
                            Gson().toJson(result)
                        }"
                    )
                    //查询订单支付状态
                    runOnUiThread {
                        // onResume already queries when it has run with mOrderId set.
                        if (!(mOrderId.isNotEmpty() && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)))
                        {
                            isLoadPay = false
                            commonPresenter.orderStatus(orderId)
                        }
                    }
                }.start()
            } else
            {
                CSToast.t(this@BasePayActivity, "支付信息异常")
            }
        }
    }

    fun onAlipayPayResult(payResult: AlipayPayResult, productName: String)
    {
        // Maps the Alipay status code to a message. "9000" maps to an empty string and is never
        // shown; any code not listed becomes the unknown-error text.
        when (payResult.resultStatus)
        {
            "9000" -> ""
            "8000" -> "正在处理中"
            "4000" -> "订单支付失败"
            "5000" -> "请勿重复提交请求"
            "6001" -> "您已取消支付"
            "6002" -> "网络连接错误, 请稍后重试"
            else   -> "未知错误"
        }.also { errStr ->
            CSLogger.e(
                this,
                "onAlipayPayResult: 支付宝支付结果 status=${payResult.resultStatus}  result=${payResult.result}"
            )

            // 显示支付失败原因
            if ("9000" != payResult.resultStatus)
            {
                CSToast.t(this, errStr)
            }

        }
    }

    // Callback for commonPresenter.orderStatus. Only orderStatus == 1 counts as paid; a null bean
    // or any other status shows the failure dialog.
    override fun onStatus(b: OrderStatusBean?)
    {
        loadingHide()
        isLoadPay = false  //成功与失败都不执行支付
        if (b?.orderStatus == 1)
        {
            toPaySuccessPage()
        } else
        {
            CSDialogSingleBtnTip
                .with()
                .title("支付失败")
                .btnTxt(rstr(R.string.btn_ok))
                .show(supportFragmentManager)
        }
    }

    override fun onResume()
    {
        super.onResume()

        //支付后，若未接受到广播，转而去查询用户支付结果
        if (isLoadPay && mOrderId.isNotEmpty())
        {
            loading()
            commonPresenter.orderStatus(mOrderId)
        }
    }

    // Builds the agreement line in three parts: grey lead-in text, a green clickable title, and a
    // tail taken from a string resource. getText keeps any styling defined in that resource.
    private fun obtainAgreement(src: String?): CharSequence
    {
        val builder = SpannableStringBuilder()
        val spanHead = SpannableString("勾选即代表我已阅读并同意")
        spanHead.setSpan(
            ForegroundColorSpan(rcolor(R.color.grey_999999)),
            0,
            spanHead.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(spanHead)

        val colorMid = Color.parseColor("#FF33BE75")
        val spanMid = SpannableString("《购买协议》")
        spanMid.setSpan(
            object : CSSpanTextClick(colorMid, false) {
                override fun onClick(widget: View)
                {
                    // src is passed on to the agreement screen; null becomes an empty string.
                    startActivity(
                        MainBAgreementActivity.obtain(
                            this@BasePayActivity,
                            src ?: ""
                        )
                    )
                }
            },
            0,
            spanMid.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(spanMid)

        val spanTail = resources.getText(R.string.home_buy_agree_text_tip_end)
        builder.append(spanTail)
        return builder
    }

    fun setupAgreementsText(targetView: TextView, src: String)
    {
        // Without LinkMovementMethod, the ClickableSpan in the text would not receive taps. A
        // transparent highlight stops the tapped span from being drawn with a background.
        targetView.movementMethod = LinkMovementMethod.getInstance()
        targetView.highlightColor = Color.TRANSPARENT
        targetView.text = obtainAgreement(src)
        // Each tap on the view flips its selected state; the link's own click is handled
        // separately by the span.
        targetView.setOnClickListener {
            it.isSelected = !it.isSelected
        }
    }

    fun back()
    {
        // Closes the screen without touching isLoadPay or any pending query.
        finish()
    }

}
