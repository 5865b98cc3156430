/*
 * Requests the lesson-and-coach list for a club and store, adding the id returned by
 * CSLocalRepo.userIdBusi() as the API's second argument.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.LessonACoachBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * The id is read on every call, so it reflects whatever is stored at that moment.
 */
internal suspend inline fun coachLessonList(clubId: String, storeId: String, courseType: Int): BaseResponse<ArrayList<LessonACoachBean>> =
    CSApiFactory.home.coachLessonList(clubId, CSLocalRepo.userIdBusi(), storeId, courseType)
