/*
 * Requests one page of MembershipCardBean for a store and cardType from memberShipCardList on
 * CSApiFactory.mship.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.repo.CSApiFactory

internal class MshipCardListRequest constructor(
        private val storeId: String,
        private val cardType: Int,
        private val pageNum: Int,
) {
    /**
     * pageNum is fixed per instance, so each page needs a new request; the list payload may be
     * null.
     */
    suspend operator fun invoke(): BaseResponse<List<MembershipCardBean>?> {
        return CSApiFactory.mship.memberShipCardList(
                storeId = storeId,
                cardType = cardType,
                pageNum = pageNum
        )
    }

}
