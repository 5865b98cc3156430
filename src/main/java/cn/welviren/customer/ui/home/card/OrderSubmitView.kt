/*
 * View callback that receives the order submission result bean, which may be null.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.OrderSubmitBean

interface OrderSubmitView : IBaseView {
    fun onData(b: OrderSubmitBean?)
}
