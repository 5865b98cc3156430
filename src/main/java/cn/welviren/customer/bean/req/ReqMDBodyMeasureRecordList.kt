package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * 体测详情 记录(体测记录列表)
 */
data class ReqMDBodyMeasureRecordList(
        var clubId      : String = CSLocalRepo.clubId(),
        var pageSize    : Int = 15,
        var storeId     : String? = null,
        var memberId    : String? = null,
        var pageNum     : Int = 1
)
