/*
 * Request body for a member follow-up record; userId, clubId and storeId take CSLocalRepo values
 * read when each instance is constructed.
 */
package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

data class MemberFollowUpCreate(
    var memberId: String? = null,
    var memberPhone: String? = null,
    var memberName: String? = null,
    var memberRemark: String? = null,
    var userId: String? = CSLocalRepo.userIdBusi(),
    var clubId: String? = CSLocalRepo.clubId(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var description: String? = null,
    var contactType: String? = null,
    var inviteStatus: String? = null,
    var toStoreTime: String? = null,
    var nextTime: String? = null
)
