package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * 长跑活动排名榜
 */
data class ReqMeRanking(
        var activityId          : String? = null,
        var activityViewRange   : Int? = 1,     //活动显示范围  1-选择显示范围对应的全国信息 2-选择显示范围对应分组信息
        var memberAccountId     : String = CSLocalRepo.userIdPlatform(),
        var kmRankingMax        : String? = null,   //0.0
        var clubId              : String? = null,
        var storeId             : String? = null
)
