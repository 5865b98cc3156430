/*
 * Holds a member's counts, balances and optional medal lists, plus one check on the sex code.
 */
package cn.welviren.customer.bean.badge

/**
 * All properties have defaults, so no arguments are needed; the medal lists start as null, not
 * empty.
 */
class BadegBean(
    var waitConfirmClassNum: Int = 0,
    var memberCardNum: String = "",
    var waitOrderNum: String = "",
    var waitClassNum: Int = 0,
    var avatar: String = "",
    var accountId: String = "",
    var circleCoinNum: Double? = 0.0,
    var nickName: String = "",
    var showerNum: String = "",
    var lockerNum: Int = 0,
    var assetCoursePackageNum: Int? = 0,
    var valueCardTotalBalance: Double? = 0.0,
    var memberId: String = "",
    var sex: Int = 0,
    var privateCourseNum: String = "",
    var medalInfo: ArrayList<BadgePreviewListBean>? = null,
    var activityMedalList: ArrayList<BadgePreviewListBean>? = null,
    var myMedalList: ArrayList<BadgePreviewListBean>? = null
) {

    /**
     * True only when sex equals 1; the default 0 gives false.
     */
    fun isfamale(): Boolean {
        return sex == 1
    }
}
