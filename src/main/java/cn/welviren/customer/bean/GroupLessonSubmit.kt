/*
 * Group lesson booking payload whose member, club and store ids default to CSLocalRepo values read
 * at construction.
 */
package cn.welviren.customer.bean

import cn.welviren.customer.repo.local.CSLocalRepo

data class GroupLessonSubmit(
    var memberId: Long = CSLocalRepo.userIdBusi().toLong(),
    var clubId: Long = CSLocalRepo.clubId().toLong(),
    var courseScheduleId: Long,
    var storeId: Long = CSLocalRepo.curStoreId().toLong(),
    var startTime: String,
    var endTime: String
)
