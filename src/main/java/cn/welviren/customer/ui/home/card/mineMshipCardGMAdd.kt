package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

/**
 * <p>
 *
 * 会员卡添加成员
 *
 * <p>
 */
suspend fun mineMshipCardGMAdd(
        cardId: Long, addMemberName: String,
        addMemberPhoneNo: String, addMemberSex: Int
): BaseResponse<String?> =
        CSApiFactory.mship.mineMemberShipCardGAdd(
                cardId = cardId, addName = addMemberName,
                addTel = addMemberPhoneNo, addSex = addMemberSex
        )
