/*
 * View callback extending IBaseView; onData receives a possibly null OrderSubPayBean.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.OrderSubPayBean

interface IOrderPayView : IBaseView {
    fun onData(bean: OrderSubPayBean?)
}
