package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * 提交约团(加入等待队列)参数
 */
data class ReqCourseQueue(
        var memberId            : String = CSLocalRepo.userIdBusi(),
        var storeId             : String = CSLocalRepo.curStoreId(),
        var clubId              : String? = CSLocalRepo.clubId(),
        var courseScheduleId    : Long? =null,
        var startTime           : String? = null,   //"11:00"
        var endTime             : String? = null,   //"12:00"
        var subscribeType       : Int? = null,      //1-约课方式(团课)
        var memberCourseId      : String? = null,   //约课卡id
        var startDate           : String? = null,   //"2019-09-23"
        var coachName           : String? = null,
        var maxUserCount        : Int? = null,
        var minUserCount        : Int? = null,
        var roomName            : String? = null,
        var courseName          : String? = null,
        var supportStoreIdsMember   : String? = null,
        var coachId                 : String? = null
)
