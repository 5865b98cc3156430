/*
 * Returns the home API's lesson list for one coach at one store, filtered by course type.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CLessonBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * storeId is passed by position, and coachId and courseType are passed by name.
 */
suspend fun fetchBCLessonList(
    storeId: String,
    coachId: String,
    courseType: Int
): BaseResponse<ArrayList<CLessonBean>> =
    CSApiFactory.home
        .hBuyCoachToLesson(storeId, coachId = coachId, courseType = courseType)
