package cn.welviren.customer.ui.mine.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.fragment.self.order.FmMyOrderPresenter
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.ui.mine.MainOrderPurchaseAgreement
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.GzBtmDialogPayLisener

class MyMainOrderDetailActivity
    : BasePayActivity(),
        IMainOrderDetail,
        IOrderNomainProducts {

    companion object {

        @Suppress("unused")
        fun obtain(context: Context): Intent = Intent(context, MyMainOrderDetailActivity::class.java)
    }

    private var data: MainOrderDetailBean? = null
    private val commonePresenter = CommonPresenter()
    private var fmOrderPresenter = FmMyOrderPresenter()


    //申请取消
    private fun cancelOrderClick(activity: MyMainOrderDetailActivity, order: MainOrderDetailBean, view: View) {
        activity.setCancal(order.memberOrderId)
    }

    //立即支付
    private fun payClick(
        order: MainOrderDetailBean,
        activity: MyMainOrderDetailActivity,
        view: View
    ) {
        //推送的0元订单，确认后直接提交0元支付
        if (order.isPushOrder && order.isZeroOrder) {
            CSDialogStandard.with()
                    .message(activity.rstr(R.string.order_zero_pay_tip))
                    .center()
                    .bleft(activity.rstr(R.string.btn_cancel), { dia, _, _ -> dia.dismiss() })
                    .bright(activity.rstr(R.string.btn_confirm), { dia, _, _ ->
                        dia.dismiss()
                        activity.loading()
                        activity.fmOrderPresenter.zeroOrderPay(4, order.memberOrderId) {
                            // The loading state set before the request is ended before the success
                            // handling runs.
                            activity.onComplete()
                            activity.orderPaySuccess()
                        }
                    })
                    .show(activity.supportFragmentManager)
            // Returning here keeps a zero-amount pushed order from also opening the payment
            // dialog.
            return
        }

        val pair = activity.commonePresenter.checkStorePayEnable(
                order.clubId, order.storeId)
        // When paying at this store is not enabled, the dialog opens with payment disabled and
        // shows the contact from pair.second.
        if (!pair.first) {
            CSBtmDialogPayView.with(
                    activity,
                    CSSCharTool.getParseDoublePrice(order.actualAmount.toString()),
                    5)
                    .enablePay(false)
                    .msgWithDisabledPay(true)
                    .storeContact(pair.second)
                    .show(activity.supportFragmentManager)
        } else {
            // A null source is passed on as 0.
            activity.setOrderSource(order.source ?: 0)
            CSBtmDialogPayView.with(
                    activity,
                    CSSCharTool.getParseDoublePrice(order.actualAmount.toString())!!,
                    5)
                    .listener(object : GzBtmDialogPayLisener {
                        override fun onSubmitClick(
                            view: View?,
                            payType: Int?,
                            vararg args: Any?
                        ) {
                            // The loading state is shown before either request path runs.
                            activity.loading()
                            // A null payType still requests payment, with entryginx_payType set to
                            // -1 and the big-pay flag false.
                            if (payType == null) {
                                activity.entryginx_payType = -1
                                activity.iPresenter.requestOrderPay(order.memberOrderId, false, activity)
                                return
                            }
                            // A payType of 0 sends the big-pay flag and leaves entryginx_payType
                            // at its earlier value; any other type is stored and the flag stays
                            // false.
                            val isWxBigPay: Boolean = if (payType == 0) true else {
                                activity.entryginx_payType = payType
                                false
                            }
                            activity.iPresenter.requestOrderPay(order.memberOrderId, isWxBigPay, activity)
                        }

                        override fun onClickDoors(
                            view: View?,
                            payType: Int,
                            vararg args: Any?
                        ) {
                            // The amount is scaled by 100, so 12.5 becomes 1250.
                            activity.mLauncher.launch(DoorsAuthListActivity.obtain(
                                    activity,
                                    PayOrderDoorAuth(
                                            order.mainName, order.memberOrderId,
                                            payType, order.actualAmount * 100, 5),
                                    DoorsAuthListActivity.ENTRY_OPEN_DOOR_BY_AUTH_ITEM))
                        }
                    })
                    .show(activity.supportFragmentManager)

        }

    }

    //协议
    private fun agreementClick(activity: MyMainOrderDetailActivity, view: View) {
        val intent = Intent(activity, MainOrderPurchaseAgreement::class.java)
        val bundle = Bundle()
        // A missing order or agreement text puts a null string into the bundle.
        val agrData = if (activity.data == null || activity.data!!.agreementText == null) {
            null
        } else {
            // Converts the HTML breaks and spaces to plain text, so "a<br>b&nbsp;c" becomes "a", a
            // newline, then "b c".
            activity.data?.agreementText?.replace("<br>", "\n")
                    ?.replace("&nbsp;", " ")
        }
        bundle.putString("agreementData", agrData)
        // The text sits under "agreementData" inside a bundle stored as the "orderBun" extra.
        intent.putExtra("orderBun", bundle)
        activity.startActivity(intent)
    }


}
