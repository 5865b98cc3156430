/*
 * Holds one ranking entry's display fields, defaulting to empty strings and zeros.
 */
package cn.welviren.customer.bean

class RankingInfoListBean(
    var flagEmpty: Int = 0,
    var currentRanking: String = "",
    var achievement: String = "",
    var nickName: String = "",
    var sex: Int = -1,
    var avatar: String = "",
    var memberId: String = ""
) {
    /**
     * True only when sex is 1, so the default -1 gives false.
     */
    fun isfamale(): Boolean {
        return sex == 1
    }
}
