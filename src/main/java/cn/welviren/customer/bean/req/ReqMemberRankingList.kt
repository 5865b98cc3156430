/*
 * Holds the query for a paged member ranking list, defaulting to page 1, 15 rows, and the local
 * platform user.
 */
package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * The memberAccountId default is read from CSLocalRepo each time an instance is built without one.
 */
data class ReqMemberRankingList
(
  var activityId: String? = null,
  var activityViewRange: Int? = 1,
  var memberAccountId: String = CSLocalRepo.userIdPlatform(),
  var kmRankingMax: String? = null,
  var clubId: String? = null,
  var storeId: String? = null,
  var pageNum: Int = 1,
  var pageSize: Int = 15
)
