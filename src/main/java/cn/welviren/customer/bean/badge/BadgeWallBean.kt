/*
 * Combines the inherited list response of MyBadgeListBean items with a nullable summary of the
 * member's medals.
 */
package cn.welviren.customer.bean.badge

import cn.welviren.customer.bean.BaseListWithDataResponse

/*我的勋章*/
data class BadgeWallBean(
        /*个人勋章信息*/
    var memberMedal: Info? = null
) : BaseListWithDataResponse<MyBadgeListBean>() {

    /**
     * Info is an inner class, so it can only be constructed through a BadgeWallBean instance.
     */
    inner class Info(
        var memberRank: Double = 0.0,       // 勋章排名
        var pic: String? = "",                  // 头像
        var medalnum: String? = ""              // 勋章总数
    )
}
