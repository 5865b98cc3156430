package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

// The first three parameters of groupLessonSubmit keep their defaults.
suspend fun groupLessonSubmitRequest(
    courseScheduleId: Long,
    startTime: String,
    endTime: String,
    subscribeType: Int?,
    memberCourseId: String?,
    startDate: String?,
    coachName: String?,
    maxUserCount: Int?,
    minUserCount: Int?,
    roomName: String?,
    courseName: String?,
    supportStoreIdsMember: String?,
    coachId: String?
): BaseResponse<Any> =
    CSApiFactory.home.groupLessonSubmit(
        courseScheduleId = courseScheduleId,
        startTime = startTime,
        endTime = endTime,
        subscribeType = subscribeType,
        memberCourseId = memberCourseId,
        startDate = startDate,
        coachName = coachName,
        maxUserCount = maxUserCount,
        minUserCount = minUserCount,
        roomName = roomName,
        courseName = courseName,
        supportStoreIdsMember = supportStoreIdsMember,
        coachId = coachId
    )
