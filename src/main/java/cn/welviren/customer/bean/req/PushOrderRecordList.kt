package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * 描述：获取消息列表请求参数
 */
data class PushOrderRecordList(
    var pageSize: Int = 15,
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var userId: String? = null,
    var searchStr: String? = null, //检索关键字
    var pageNum: Int = 1,
    var status: Int? = null,
    var functionType: Int? = null,
    var type: Int? = null
)
