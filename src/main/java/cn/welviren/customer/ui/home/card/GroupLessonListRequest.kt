/*
 * Holds a page number and date, then on each suspend invoke asks
 * CSApiFactory.mship.groupLessonList for that page's GroupLessonBean list.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.GroupLessonBean
import cn.welviren.customer.repo.CSApiFactory

internal class GroupLessonListRequest constructor(
        private val pageNum: Int,
        private val date: String
) {
    /**
     * The list inside BaseResponse is nullable, so callers must handle a missing payload.
     */
    suspend operator fun invoke(): BaseResponse<ArrayList<GroupLessonBean>?> {
        return CSApiFactory.mship.groupLessonList(
                pageNum = pageNum,
                date = date
        )
    }
}
