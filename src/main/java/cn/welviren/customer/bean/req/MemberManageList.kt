/*
 * Member list query values whose club and store ids are read from CSLocalRepo at each construction
 * unless passed; paging starts at page 0.
 */
package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

data class MemberManageList(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var pageSize: Int = 15,
    var queryType: Int? = null,
    var userId: String? = "",
    var searchStr: String? = null,
    var type: String? = "",
    var userType: Int = 0,
    var pageNum: Int = 0
)
