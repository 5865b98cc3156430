package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

/**
 * 取消订单
 */
suspend fun cancelOrderRequest(memberOrderId: Long)
        : BaseResponse<String?>
{
    // Same call as orderCancelRequest; the caller must check the response for success.
    return CSApiFactory.mine.getMyOrderCancel(memberOrderId)
}
