package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

/**
 *
 * 请假卡提交
 *
 */
suspend fun leaveMshipCardSubmit(
        leaveDays: Int,
        cardId: Long,
        startTimes: Long
): BaseResponse<String?> =
        CSApiFactory.mship.hLeaveSubmit(cardId, leaveDays, startTimes)
