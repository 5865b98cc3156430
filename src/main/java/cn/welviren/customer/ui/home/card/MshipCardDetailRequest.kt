/*
 * Loads one MshipCardDetailBean by cardId and storeId through memberShipCardDetail on
 * CSApiFactory.mship; invoke is a suspend operator, so a coroutine calls it as request().
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.MshipCardDetailBean
import cn.welviren.customer.repo.CSApiFactory

internal class MshipCardDetailRequest constructor(
        private val cardId: String,
        private val storeId: String,
) {
    suspend operator fun invoke(): BaseResponse<MshipCardDetailBean?> {
        return CSApiFactory.mship.memberShipCardDetail(
                cardId = cardId,
                storeId = storeId
        )
    }

}
