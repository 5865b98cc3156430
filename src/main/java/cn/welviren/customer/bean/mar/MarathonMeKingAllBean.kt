/*
 * Holds one member's mileage, rank and profile fields, plus a check on the sex code.
 */
package cn.welviren.customer.bean.mar

/**
 * Unlike MarathonMemberKingAllBean, mileage is a nullable Double and both names default to "- -".
 */
class MarathonMeKingAllBean(
        var flagEmpty: Int = 0,
        var mileage: Double? = 0.0,  //总公里数
        var memberName: String? = "- -", //用户名
        var memberNickName: String? = "- -", //昵称
        var memberAvatar: String? = "", //头像
        var memberSex: String? = "",   //性别
        var rankNum: String? = "", //排名
        var accountId: String? = "", //账号id
        var memberSignNum: String? = "",
        var regdate: String? = ""   //注册日期
) {
    /**
     * True only when memberSex equals "1"; null, the default "", or "0" all give false.
     */
    fun isfamale(): Boolean {
        return "1" == memberSex
    }

}
