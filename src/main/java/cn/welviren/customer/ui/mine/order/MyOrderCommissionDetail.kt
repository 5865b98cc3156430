/*
 * Suspending wrapper that fetches a member order's commission detail from the mine API; the
 * response body may be null.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.repo.CSApiFactory

/*连接 - 获取佣金详情*/
suspend fun orderCommissionDetailRequest(memberOrderId: String): BaseResponse<MainOrderDetailBean?> {
    return CSApiFactory.mine.getMyOrderCommissionDetails(memberOrderId)
}
