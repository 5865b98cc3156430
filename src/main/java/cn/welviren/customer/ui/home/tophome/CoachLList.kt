/*
 * Passes the coach, course and member-course ids straight to the home API and returns its list of
 * coach lessons.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * Because it is inline, the API call is copied into each call site.
 */
internal suspend inline fun coachLList(coachId: Long, courseId: Long, memberCourseId: String): BaseResponse<ArrayList<CoachLessonBean>> =
    CSApiFactory.home.coachLList(coachId, courseId, memberCourseId)
