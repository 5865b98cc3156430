/*
 * Acts on a Boolean pay result. True shows the order_zero_pay_success text via loading, with false
 * and 1200, and initData in the lambda reloads the order. False hides loading and opens a
 * one-button dialog.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.R
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip

internal class DataPayResultCallback(private val activity: MyMainOrderDetailActivity) : Function1<Boolean, Unit> {

    override fun invoke(payRes: Boolean) {
        if (payRes) {
            activity.loading(activity.rstr(R.string.order_zero_pay_success), false, 1200) {
                activity.initData()
            }
        } else {
            // Loading is cleared before the dialog opens, so no indicator stays visible under it.
            activity.loadingHide()
            CSDialogSingleBtnTip
                .with()
                .center()
                .message("确认失败!")
                .listen { d, _, _ -> d.dismiss() }
                .show(activity.supportFragmentManager)
        }
    }
}
