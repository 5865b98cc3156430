/*
 * View callback reporting that the order with the given ID was canceled.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.IBaseView

interface IMineOrderCanceled : IBaseView {
    fun onOrderCanceled(orderId: String)
}
