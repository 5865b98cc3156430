/*
 * Suspending wrapper that fetches a shower order's detail by order id from the mine API, with a
 * non-null body type.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.repo.CSApiFactory

/*连接 - 获取淋浴详情*/
suspend fun orderShowerDetailRequest(orderId: String): BaseResponse<MainOrderDetailBean> {
    return CSApiFactory.mine.getMyOrderShowerDetails(orderId)
}
