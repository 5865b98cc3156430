/*
 * Fetches, through CSApiFactory.mship.groupUsedDateList, the strings for a startTime to endTime
 * range, with both bounds fixed when the object is built.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

internal class GroupUsedDateListRequest constructor(
        private val startTime: String,
        private val endTime: String
) {
    suspend operator fun invoke(): BaseResponse<ArrayList<String>?> {
        return CSApiFactory.mship.groupUsedDateList(
                startTime = startTime,
                endTime = endTime
        )
    }
}
