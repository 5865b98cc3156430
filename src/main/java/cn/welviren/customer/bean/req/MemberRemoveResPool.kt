/*
 * User, store and club ids default to CSLocalRepo values read at construction, next to a transfer
 * user id and an initially empty id list.
 */
package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

import java.util.ArrayList

data class MemberRemoveResPool(
        var userId: String = CSLocalRepo.userIdBusi(),
        var storeId: String = CSLocalRepo.curStoreId(),
        var clubId: String = CSLocalRepo.clubId(),
        var userRank: Int = 1,
        var transferUserId: String = "",
        var idList: ArrayList<String> = ArrayList()
)
