/*
 * Requests cancellation of one member order; callers must check the response themselves.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

suspend fun orderCancelRequest(memberOrderId: Long)
        : BaseResponse<String?>
{
    return CSApiFactory.mine.getMyOrderCancel(memberOrderId)
}
