/*
 * Turns a numeric record type into an endpoint path, then fetches one page of a card's use records
 * through that path.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.MshipUseRecord
import cn.welviren.customer.repo.CSApiFactory

/**
 *
 * 使用记录
 * 0 进店记录 1 请假记录 2 变更记录
 *
 */
suspend fun mineMshipCardUseList(
        type: Int,
        cardId: Long,
        currentPage: Int
): BaseResponse<List<MshipUseRecord>?> {
    var url = ""
    when (type) {
        0 -> url = "memcard/enterStoreLog"
        1 -> url = "memcard/askForLeaveLogByCardId"
        2 -> url = "memcard/myMemcardChangeLog"
    }
    // One call serves all three record types; only the path passed in differs.
    return CSApiFactory.mship.mineMshipUseCard(
            url = url,
            memcardId = cardId,
            currentPage = currentPage
    )
}
