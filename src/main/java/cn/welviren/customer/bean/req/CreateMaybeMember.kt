/*
 * Request body for creating a prospective member, with every field nullable and mutable; init()
 * fills store, club and advisor from CSLocalRepo and sets type to 0, while the caller sets the
 * personal fields.
 */
package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

data class CreateMaybeMember(
    var name: String? = null,
    var sex: Int? = null,
    var mobile: String? = null,
    var birthday: String? = null,
    var creditNo: String? = null,
    var creditType: Int? = null,
    var wechatNo: String? = null,
    var sourceId: String? = null,
    var labelIds: String? = null,
    var type: Int? = null,
    var clubId: String? = null,
    var storeId: String? = null,
    var advisorId: String? = null,
    var avatar: String? = null,
    var faceImg: String? = null,
    var remarks: String? = null,
    var id: String? = null,
    var memberId: String? = null
) {
    /**
     * Overwrites any storeId, clubId, advisorId or type already set, so values assigned before
     * this call are lost.
     */
    fun init() {
        storeId = CSLocalRepo.curStoreId()
        clubId = CSLocalRepo.clubId()
        advisorId = CSLocalRepo.userIdBusi()
        type = 0
    }
}
