/*
 * Holds one invite record and derives a masked phone number and a "yyyy/MM/dd" activation date for
 * display.
 */
package cn.welviren.customer.bean.home

import cn.welviren.customer.widget.datepicker.CSDateUtils

class OverlordInviteBean(val activeTime :Long? = null,//激活时间
                         val phoneNum : String? = "",//被邀请人手机号
                         val storeName : String = "",//体验卡名称
                         var emptyFlag : Int = 0 // 1：是空白页
) {
    //手机号 截取：只保留最前面3位和最后面4位
    val subMobile: String get() {
        var subS = ""
        // phoneNum!! throws if the phone number is null. An empty or 7-character-or-shorter number
        // yields "".
        if (phoneNum!!.length > 0){
            if (phoneNum.length > 7){
                // For example, "12345678901" keeps "123" and "8901", giving "123****8901".
                subS = phoneNum.replaceRange(3,phoneNum.length - 4,"****").toString()
            }
        }
        return subS
    }

    val formatTime: String get() {
        // A null or zero time yields an empty string instead of formatting.
        if (activeTime == null || activeTime == 0L) return ""
        return CSDateUtils.format(activeTime, "yyyy/MM/dd")
    }

}
