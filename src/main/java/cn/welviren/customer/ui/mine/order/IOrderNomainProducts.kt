/*
 * Single view callback extending IBaseView with one order-detail delivery.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MainOrderDetailBean

/**
 * 如果订单是无主商品可支付，就显示无主商品界面
 */
interface IOrderNomainProducts : IBaseView {
    /**
     * Receives the order detail to show, which may be null.
     */
    fun onNoMainProductOrders(bean: MainOrderDetailBean?)
}
