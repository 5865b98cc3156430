/*
 * Handles toNativePay for bean's order: type 7 passes the order id as a string to payOrderWx, type
 * 8 shows loading and calls orderSubPay with the type and id, and other types are ignored.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.widget.GzBtmDialogPayLisener

class ShowerPayListener(
    private val activity: MyMainOrderDetailActivity,
    private val bean: MainOrderDetailBean
) : GzBtmDialogPayLisener {

    override fun toNativePay(payType: Int) {
        when (payType) {
            7 -> activity.payOrderWx(bean.memberOrderId.toString())
            8 -> {
                activity.loading()
                // The presenter must already exist here, since !! throws on null.
                activity.mainMinePresenter!!.orderSubPay(payType, bean.memberOrderId)
            }
        }
    }
}
