/*
 * Holds a member's profile fields and formats them for display: the phone through
 * CSSCharTool.hidePhoneNo, height and weight with units, and the birthday in dotted or dashed
 * style. Null or empty fields yield an empty string.
 */
package cn.welviren.customer.bean.mine

import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.widget.datepicker.CSDateUtils

/**
 * desc   : 会员-个人资料
 */
data class MineProfileBean
    (
        var memberBirthday: String ? = "",
        var memberHeight: Int ? = null,
        var memberName: String ? = "",
        var memberPhone: String = "",
        var memberPic: String ? = "",
        var memberSex: Int ? = null,
        var memberWeight: Int ? = null
) {

    fun isfamale(): Boolean = memberSex?.let { it == 1 } ?: false
    fun mobile(): String = CSSCharTool.hidePhoneNo(memberPhone)

    // memberBirthday must be a numeric millisecond string, unlike the locker's second-based times;
    // a non-numeric value throws NumberFormatException from toLong.
    fun getBirthDay(): String {
        return if (memberBirthday.isNullOrEmpty()) ""
        else CSDateUtils.format(memberBirthday!!.toLong(), "yyyy.MM.dd")
    }

    fun height(): String = if (memberHeight == null) "" else "${memberHeight}cm"

    fun weight(): String = if (memberWeight == null) "" else "${memberWeight}kg"

    // Parses like getBirthDay, so the same numeric-string rule applies.
    val birthDayP: String get() {
        return if (memberBirthday.isNullOrEmpty()) ""
        else CSDateUtils.format(memberBirthday!!.toLong(), "yyyy-MM-dd")
    }
}
