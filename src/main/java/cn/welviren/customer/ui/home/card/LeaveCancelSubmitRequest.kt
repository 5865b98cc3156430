/*
 * Sends hLeaveCancelSubmit for one cardId through CSApiFactory.mship; calling invoke twice submits
 * twice with the same cardId.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

internal class LeaveCancelSubmitRequest constructor(
        private val cardId: Long,
) {
    suspend operator fun invoke(): BaseResponse<String?> {
        return CSApiFactory.mship.hLeaveCancelSubmit(
                cardId = cardId,
        )
    }
}
