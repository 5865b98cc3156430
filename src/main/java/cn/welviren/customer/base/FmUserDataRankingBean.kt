/*
 * Holds a user's ranking data for one store and exercise type, along with the member's profile and
 * the listed ranking entries.
 */
package cn.welviren.customer.base

import cn.welviren.customer.bean.RankingInfoListBean

class FmUserDataRankingBean(
        var myName: String? = "",
        var airurl: String? = "",
        var km: String? = "",
        var num: String? = "",
        var storeId: String? = "",
        var storeName: String? = "",
        var rankingExerciseType: String? = "",
        var memberId: String? = "",
        var currentRanking: String? = "",
        var nickName: String? = "",
        var avatar: String? = "",
        var sex: Int? = -1,
        var achievement: String? = "",
        var rankingInfoList: List<RankingInfoListBean>? = null
) {
    /**
     * Only sex code 1 counts as female; null and the default -1 both give false.
     */
    fun isfamale() = sex == 1
}
