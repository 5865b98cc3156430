/*
 * Handles the result of confirming a zero-amount order: success shows the success message through
 * the activity's loading call, then refetches the order. Failure hides loading and shows a
 * centered tip dialog whose listener only dismisses it.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.R
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import kotlin.Unit

class ZeroOrderPayTypeFourHandler(private val activity: MineOrderDetailActivity) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        if (result) {
            activity.loading(activity.rstr(R.string.order_zero_pay_success), false, 1200)
            {
                activity.fetchData()
            }
        } else {
            activity.loadingHide()
            CSDialogSingleBtnTip.with()
                    .center()
                    .message("确认失败!")
                    .listen { dialog, _, _ ->
                        dialog.dismiss()
                    }
                    .show(activity.supportFragmentManager)
        }
    }
}
