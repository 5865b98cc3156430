package cn.welviren.customer.ui.mine.order

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.fragment.self.order.FmMyOrderPresenter
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.ui.mine.MainOrderPurchaseAgreement
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.GzBtmDialogPayLisener

/**
 * describe: 我的主订单详情
 * @des 支持 课程、租柜{长期，自定义}、更衣{长期、自定义}
 */
class MyMainOrderDetailActivity : BasePayActivity()
        , IMainOrderDetail
        , IOrderNomainProducts
{
    companion object{
        fun obtain(context: Context) = Intent(context, MyMainOrderDetailActivity::class.java)
    }

    private var data: MainOrderDetailBean? = null

    internal var mainMinePresenter: MainOrderDetailPresenter? = null
    private val commonePresenter = CommonPresenter()

    private var fmOrderPresenter = FmMyOrderPresenter()


    /**
     * 支付点击：推送的零元订单先弹确认框，否则弹出支付面板
     */
    private fun onZeroOrderPayClick(b: MainOrderDetailBean, activity: MyMainOrderDetailActivity, v: View?){
        // Only pushed zero-amount orders skip the pay panel and ask for confirmation instead.
        if (b.isPushOrder && b.isZeroOrder)
        {
            //付款提示
            CSDialogStandard
                    .with()
                    .message(activity.rstr(R.string.order_zero_pay_tip))
                    .center()
                    .bleft(activity.rstr(R.string.btn_cancel),::onZeroOrderCancel)
                    .bright(activity.rstr(R.string.btn_confirm)){ fragment: DialogFragment, view: View, o: Any? ->
                        onZeroOrderConfirm(activity,b,fragment,view,o)
                    }
                    .show(activity.supportFragmentManager)
        }
        else
        {
            val pair = activity.commonePresenter.checkStorePayEnable(b.clubId,b.storeId)
            // A null pair.first counts as disabled, and pair.second is cast to String, so it must
            // hold the store contact whenever payment is off.
            if (true != pair.first)
            {
                //禁用支付
                CSBtmDialogPayView
                        .with(activity,pay = CSSCharTool.getParseDoublePrice(b.actualAmount.toString()),time = 5)
                        .enablePay(false)
                        .msgWithDisabledPay(true)
                        .storeContact(pair.second as String)
                        .show(activity.supportFragmentManager)
            }
            else
            {
                //正常支付流程..
                activity.setOrderSource(b.source?:0)
                // In the enabled path the parsed price is forced with !!, so an unparsable
                // actualAmount throws here, while the disabled panel accepts a null price.
                CSBtmDialogPayView
                        .with(activity,pay = CSSCharTool.getParseDoublePrice(b.actualAmount.toString())!!,time = 5)
                        .listener(object :GzBtmDialogPayLisener{
                            override fun toNativePay(payType: Int) {
                                onZeroOrderListener(activity,b,payType)
                            }
                        })
                        .show(activity.supportFragmentManager)
            }
        }

    }

    // The unused parameters keep the signature bleft expects for a function reference.
    private fun onZeroOrderCancel(fragment: DialogFragment, view: View, o: Any?){
        fragment.dismiss()
    }

    private fun onZeroOrderConfirm(activity: MyMainOrderDetailActivity, b: MainOrderDetailBean, fragment: DialogFragment, view: View, o: Any?){
        fragment.dismiss()
        activity.loading()
        // The loading started above is hidden only when this success callback runs, which then
        // closes the screen.
        activity.fmOrderPresenter.zeroOrderPay(4,b.memberOrderId){
            activity.onZeroOrderPaid()
        }
    }

    private fun onZeroOrderListener(activity: MyMainOrderDetailActivity, b: MainOrderDetailBean, payType: Int){
        // Type 0 pays directly with the order id; type 1 first requests pay data, which returns
        // through onData. Other types do nothing.
        if (payType == 0)
        {
            activity.payOrderWx(b.memberOrderId.toString())
        }
        else if (payType == 1)
        {
            activity.loading()
            // mainMinePresenter must be set before a pay type 1 click; onData hides this loading.
            activity.mainMinePresenter!!.orderSubPay(payType, b.memberOrderId)
        }
    }

    private fun onZeroOrderPaid(){
        loadingHide()
        finish()
    }

    //购买协议
    private fun onAgreementClick(v: View){
        val intent = Intent(this@MyMainOrderDetailActivity, MainOrderPurchaseAgreement::class.java)
        val bundle = Bundle()
        // Turns HTML line breaks and non-breaking spaces into plain text; with no data the extra
        // is null.
        bundle.putString("agreementData", data?.agreementText?.replace("<br>", "\n")?.replace("&nbsp;", " "))
        intent.putExtra("orderBun", bundle)
        startActivity(intent)
    }

    override fun onData(b: OrderSubPayBean?) {
        loadingHide()
        payOrderMini(b?.appPayRequest.toString())
    }

    override fun onCancel(b: String) {
        loadingHide()
        // Local broadcast telling in-process listeners to refresh, then the list reopens on tab 0
        // and this screen closes.
        val homeData: Intent = Intent("android.intent.action.CART_BROADCAST")
        homeData.putExtra("data", "refresh")
        LocalBroadcastManager.getInstance(this@MyMainOrderDetailActivity).sendBroadcast(homeData)
        CSToast.t(this@MyMainOrderDetailActivity,"取消成功")
        startActivity(MyMainOrderListActivity.obtain(this@MyMainOrderDetailActivity).putExtra("mLessonTabIndex", 0))
        finish()
    }

    // Each detail callback saves the order id and bean before binding its adapter; a null bean
    // only hides loading and keeps the previous data.
    override fun onLesson(b: MainOrderDetailBean?) {
        loadingHide()
        b ?. let {
            setMOrderId(b.memberOrderId.toString())
            data = b
            setDataAdapter(b)
        }
    }

    // Lock-check result: "0" means the locker is free and goes to payment, "1" means occupied, "2"
    // means taken off sale, and any other value falls through to the generic unavailable dialog
    // below, so each branch must return.
    override fun onLessonLock(b: String) {
        when(b)
        {
            "0" -> {

                // data must already be set by a detail callback, otherwise the !! calls throw.
                val pair=commonePresenter.checkStorePayEnable(data?.clubId!!,data?.storeId!!)
                if (true!=pair.first)
                {
                    //禁用支付
                    CSBtmDialogPayView
                            .with(this@MyMainOrderDetailActivity,pay = CSSCharTool.getParseDoublePrice(data?.actualAmount.toString()),time = 5)
                            .enablePay(false)
                            .msgWithDisabledPay(true)
                            .storeContact(pair.second as String)
                            .show(supportFragmentManager)
                    // Stops here so the normal pay panel is not shown as well.
                    return
                }

                CSBtmDialogPayView
                        .with(this@MyMainOrderDetailActivity,pay= CSSCharTool.getParseDoublePrice(data?.actualAmount.toString())!!,time = 5)
                        .listener(object :GzBtmDialogPayLisener{
                            override fun toNativePay(payType: Int) {
                                if (payType == 0) {
                                    payOrderWx(data?.memberOrderId.toString())
                                } else if (payType == 1) {
                                    loading()
                                    mainMinePresenter!!.orderSubPay(payType, data?.memberOrderId!!)
                                }
                            }
                        })
                        .show(supportFragmentManager)
                return

            }
            "1" -> { //当前长租柜被占
                // Not cancelable; the only button just dismisses, leaving the user on this screen.
                CsNorDialog.attach(this@MyMainOrderDetailActivity)
                        .title("温馨提示")
                        .msg("抱歉哦\n长租柜被占用，请购买其他长租柜")
                        .cancelable(false)
                        .btnCancelS(null, null)
                        .btnOkR("确定", ::onLessonLockOk)
                        .play()
                return
            }
            "2" -> { //被下架
                CsNorDialog.attach(this@MyMainOrderDetailActivity)
                        .title("温馨提示")
                        .msg("抱歉哦\n长租柜已下架，请购买其他长租柜")
                        .cancelable(false)
                        .btnCancelS(null, null)
                        .btnOkR("确定", ::onLessonLockOk)
                        .play()
                return
            }
            else -> {}
        }
        CsNorDialog.attach(this@MyMainOrderDetailActivity)
            .title("温馨提示")
            .msg("抱歉哦\n这个长租柜暂不可用，请购买其他长租柜")
            .cancelable(false)
            .btnCancelS(null, null)
            .btnOkR("确定", ::onLessonLockOk)
            .play()
    }

    private fun onLessonLockOk(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    override fun onLessonCard(b: MainOrderDetailBean?) {
        loadingHide()
        b?.let {
            setMOrderId(b.memberOrderId.toString())
            data = b
            setCardAdapter(b)
        }

    }

    override fun onLessonShower(b: MainOrderDetailBean?) {
        loadingHide()
        b ?. let {
            setMOrderId(b.memberOrderId.toString())
            data = b
            setShowerAdapter(b)
        }
    }

    override fun onLockerDetail(b: MainOrderDetailBean?) {
        loadingHide()
        b ?. let {
            setMOrderId(b.memberOrderId.toString())
            data = b
            setCabinetAdapter(b)
        }
    }

    override fun onCommissionDetail(b: MainOrderDetailBean?) {
        loadingHide()
        b ?. let {
            setMOrderId(b.memberOrderId.toString())
            data = b
            setCommissionAdapter(b)
        }
    }
}
