/*
 * Holds one member's mileage, rank and profile fields, keeping every value, mileage included, as
 * text.
 */
package cn.welviren.customer.bean.mar

/**
 * flagEmpty defaults to 0 and every string field defaults to "", so a no-argument instance is
 * valid.
 */
class MarathonMemberKingAllBean(
        var flagEmpty: Int = 0,
        var mileage: String? = "",  //总公里数
        var memberName: String? = "", //用户名
        var memberNickName: String? = "", //昵称
        var memberAvatar: String? = "", //头像
        var memberSex: String? = "",   //性别
        var rankNum: String? = "", //排名
        var accountId: String? = "", //账号id
        var memberSignNum: String? = "",
        var regdate: String? = ""   //注册日期
) {
    /**
     * Compares the literal "1" first, so a null memberSex returns false instead of throwing.
     */
    fun isfamale(): Boolean {
        return "1" == memberSex
    }

}
