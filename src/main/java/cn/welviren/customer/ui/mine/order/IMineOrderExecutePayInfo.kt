/*
 * View callback that receives nullable payment information for carrying out an order's payment.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.OrderSubPayBean

interface IMineOrderExecutePayInfo : IBaseView {
    fun onPayInfo(bean: OrderSubPayBean?)
}
