/*
 * Fetches the locker use status for one member order and returns the response unchecked.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

/**
 * 检测储物柜状态
 */
suspend fun lockerStateRequest(memberOrderId: Long)
        : BaseResponse<String?>
{
    return CSApiFactory.mship.lockerUseStatus(memberOrderId)
}
