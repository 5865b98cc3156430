package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

/**
 * 检测储物柜状态
 */
suspend fun lockerUseStatusRequest(memberOrderId: Long)
        : BaseResponse<String?>
{
    // Same call as lockerStateRequest, returning the raw response.
    return CSApiFactory.mship.lockerUseStatus(memberOrderId)
}
