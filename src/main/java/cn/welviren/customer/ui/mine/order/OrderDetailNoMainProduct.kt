/*
 * Suspending wrapper that fetches an order's goods list through the mine API's orderDetailGoods
 * call; the body may be null.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.repo.CSApiFactory

/*连接 - 获取非主订单其它商品列表*/
suspend fun orderDetailNoMainProductRequest(orderId: String): BaseResponse<MainOrderDetailBean?> {
    return CSApiFactory.mine.orderDetailGoods(orderId)
}
