package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * 描述：教练排课的请求队列
 */
data class ReqCoachCourseQueue(
    var memberId: String = CSLocalRepo.userIdBusi(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var clubId: String? = CSLocalRepo.clubId(),
    var startTime: String? = null,
    var endTime: String? = null,
    var coachId: Long? = null,
    var memberCourseId: Long? = null,
    var courseNum: Int? = null
)
