/*
 * Holds one badge leaderboard entry for a single sport record, with every field a nullable string.
 */
package cn.welviren.customer.bean.badge

data class BadgeRunRecordListBean(
    var rank: String? = "",         // 排名 null->无上榜

    var memberId: String? = "",
    var marathonId: String? = "",

    /*一次运动记录id*/
    var sportrecordId: String? = "",
    /*运动时长*/
    var duration: String? = "",
    /*上榜时间*/
    var regdate: String? = "",
)
