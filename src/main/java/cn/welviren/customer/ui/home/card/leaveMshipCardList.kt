package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.repo.CSApiFactory

/**
 *
 * 请假卡列表
 *
 */
suspend fun leaveMshipCardList(): BaseResponse<List<MembershipCardBean>?> =
        CSApiFactory.mship.leaveMemberShipCardList()
