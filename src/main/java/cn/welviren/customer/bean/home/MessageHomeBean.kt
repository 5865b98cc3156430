/*
 * Holds one message-list row as read by Gson, which fills content from either "content" or
 * "lastMessageContent", and derives its time label, title, text and icon from the raw fields,
 * mostly by branching on messageType.
 */
package cn.welviren.customer.bean.home

import cn.welviren.customer.R
import cn.welviren.customer.widget.datepicker.CSDateUtils
import com.google.gson.annotations.SerializedName

class MessageHomeBean(
    val flagEmpty: Int? = 0,
    @SerializedName(value = "content", alternate = ["lastMessageContent"])
    var content: String? = "",
    var createTime: Long? = 0L,
    var messageType: Int? = 0,
    var unReadNumer: Int? = null,
    var storeName: String? = "",
    var storeId: Long? = null
)
{

    /**
     * createTime must be non-null, as the !! throws otherwise, and any value <= 0 gives "". A time
     * on today's date at 09:05 becomes "今天 09:05", one on yesterday's date "昨天 09:05", and any
     * other "yyyy.MM.dd 09:05".
     */
    val createTimeS: String get() {
        var sret = ""
        if (createTime!! <= 0)
            return sret

        val str = CSDateUtils.format(createTime!!, "yyyy-MM-dd HH:mm")
        sret = CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", str)!!

        val s1 = CSDateUtils.formatNormalDateWithPattern("yyyy-MM-dd", str)!!
        val snow = CSDateUtils.now("yyyy-MM-dd")
        // Yesterday's date comes from now shifted back 86,400,000 ms.
        val syesterday = CSDateUtils.now("yyyy-MM-dd", -3600L * 24 * 1000)
        if (snow == s1) {
            val sh = CSDateUtils.formatNormalDateWithPattern("HH:mm", str)!!
            sret = "今天 $sh"
        } else if (syesterday == s1) {
            val syy = CSDateUtils.formatNormalDateWithPattern("HH:mm", str)!!
            sret = "昨天 $syy"
        }

        return sret
    }

    val titles: String get() {
        var s = ""
        when (messageType) {
            1 -> s = "系统消息"
            5 -> s = "课程通知"
            4 -> s = "订单消息"
            // Type 3 shows storeName only when it is non-null and non-empty.
            3 -> s = if (storeName != null && storeName!!.isNotEmpty()) storeName!! else "门店消息"
            2 -> s = "商城消息"
            else -> s = "" + (storeName ?: "")
        }
        return s
    }

    val contents: String get() {
        var s = ""
        s = when (messageType) {
            2 -> "运动商城旗舰店"
            else -> if (content != null && content!!.isNotEmpty()) content!! else "暂无消息"
        }
        return s
    }


    /**
     * Type 1, null and unlisted types all keep the system icon.
     */
    val itemIcon: Int get() {
        var ret = R.mipmap.icon_msg_sys
        when (messageType) {
            2 -> ret = R.mipmap.icon_msg_busi
            3 -> ret = R.mipmap.icon_msg_store
            4 -> ret = R.mipmap.icon_msg_order
            5 -> ret = R.mipmap.icon_msg_lesson
        }
        return ret
    }

}
