/*
 * Calls the card record-list endpoint when isHistory is true, otherwise the current card list.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.repo.CSApiFactory

/**
 *
 * 会员卡列表, isHistory 为 true 时取历史记录
 *
 */
suspend fun mineMshipCardList(isHistory: Boolean) =
        if (isHistory)
            CSApiFactory.mship.mineMemberShipCardRecordList()
        else
            CSApiFactory.mship.mineMemberShipCardList()
