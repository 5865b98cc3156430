/*
 * Callback through which an order status, possibly null, reaches the view.
 */
package cn.welviren.customer.ui.main

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.OrderStatusBean

/**
 * @描述  获取订单状态接口处理
 */
interface IOrderStatusView : IBaseView {
    fun onStatus(status: OrderStatusBean?)
}
