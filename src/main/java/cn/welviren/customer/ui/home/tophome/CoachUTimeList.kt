package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.UUsedTimeBean
import cn.welviren.customer.repo.CSApiFactory

// The third parameter of coachUUsedTime keeps its default value
internal suspend inline fun coachUTimeList(storeId: String, clubId: String, coachId: Long, courseId: Long, appointmentTime: String): BaseResponse<UUsedTimeBean> =
    CSApiFactory.home.coachUUsedTime(storeId, clubId, coachId = coachId, courseId = courseId, appointmentTime = appointmentTime)
