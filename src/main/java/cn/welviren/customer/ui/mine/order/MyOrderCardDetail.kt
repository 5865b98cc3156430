/*
 * Suspending wrapper that fetches a member order's card detail from the mine API; the response
 * body may be null.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.repo.CSApiFactory

/*连接 - 获取会员卡详情*/
suspend fun orderCardDetailRequest(memberOrderId: String): BaseResponse<MainOrderDetailBean?> {
    return CSApiFactory.mine.getMyOrderCardDetails(memberOrderId)
}
