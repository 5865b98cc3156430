package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.MshipCardDetailBean
import cn.welviren.customer.repo.CSApiFactory

/**
 *
 * 会员卡详情
 *
 */
suspend fun mineMshipCardDetail(cardId: Long): BaseResponse<MshipCardDetailBean?> =
        CSApiFactory.mship.mineMemberShipCardDetail(
                memCardId = cardId
        )
