/*
 * Sends member, store, club, course, coach, start and end times, count and type to the home API's
 * coachLessonSubmit and returns its String response.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

/**
 * The arguments are passed by position, so they must match the API's order; swapping startTime and
 * endTime would still compile, since both are Strings.
 */
internal suspend inline fun coachLessonSubmit(memberId: String, storeId: String, clubId: String, memberCourseId: Long, startTime: String, coachId: Long, courseNum: Int, endTime: String, courseType: Int): BaseResponse<String> =
    CSApiFactory.home.coachLessonSubmit(memberId, storeId, clubId, memberCourseId, startTime, coachId, courseNum, endTime, courseType)
