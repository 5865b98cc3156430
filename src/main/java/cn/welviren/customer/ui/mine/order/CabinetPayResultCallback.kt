/*
 * Reacts to a Boolean pay result. On true it shows the order_zero_pay_success string through
 * loading, passing false and 1200, and its lambda reloads the screen through initData. On false it
 * hides loading and shows a centered one-button dialog.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.R
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip

internal class CabinetPayResultCallback(private val activity: MyMainOrderDetailActivity) : Function1<Boolean, Unit> {

    override fun invoke(payRes: Boolean) {
        if (payRes) {
            activity.loading(activity.rstr(R.string.order_zero_pay_success), false, 1200) {
                activity.initData()
            }
        } else {
            // Loading is hidden first so the failure dialog is not shown under an active loading
            // indicator.
            activity.loadingHide()
            CSDialogSingleBtnTip
                .with()
                .center()
                .message("确认失败!")
                .listen { d, _, _ ->
                    d.dismiss()
                }
                .show(activity.supportFragmentManager)
        }
    }
}
