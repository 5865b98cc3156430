/*
 * Wraps one getEContractStatus call on CSApiFactory.mship; type and productDetailType are fixed at
 * construction and resent unchanged on each invoke.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

internal class EContractStatusRequest constructor(
        private val type: Int,
        private val productDetailType: Int?
) {
    suspend operator fun invoke(): BaseResponse<String?> {
        return CSApiFactory.mship.getEContractStatus(
                type = type,
                productDetailType = productDetailType,
        )
    }

}
