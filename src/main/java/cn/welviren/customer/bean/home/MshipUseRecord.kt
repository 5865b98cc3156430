/*
 * Holds one membership usage record and turns its fields into display text and an icon. The tag
 * passed to getTopTitle, getNextTitle, getEndTitle and getResIcon picks the record kind: 0 for
 * store entry, 1 for leave, 2 for a card change. Each of these dispatches to a computed property,
 * and those properties read the nullable fields with fallbacks and format timestamps through
 * CSDateUtils. Nothing is cached, so every call rebuilds its string from the current field values.
 */
package cn.welviren.customer.bean.home

import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSCharTool.yearMon
import cn.welviren.customer.widget.datepicker.CSDateUtils

import com.google.gson.Gson

import kotlin.math.abs

/**
 * Most fields are nullable with defaults of -1, 0 or "", and the getters below replace a null with
 * a fallback through `?:`, so a missing value still formats.
 */
class MshipUseRecord(
        val changeTimes: String? = "",
        val enterMemberName: String? = "",
        val enterStoreName: String? = "",
        val cardType: Int? = -1,
        val enterTime: Long? = 0,
        val createTime: Long? = 0,
        val leaveDays: Int? = -1,
        val startTime: Long? = 0,
        val endTime: Long? = 0,
        val surplusLeaveDays: Int? = -1,
        val cancelLeaveTime: Long? = 0,
        val changeDays: String? = "",
        val surplus: String? = "",
        val modifAfter: String? = "",
        val time: Long? = 0,
        val storeName: String = "",
        val type: String? = "",
        val changeType: Int? = -1,
        val memberName: String? = "",
        val memberSex: Int? = -1, // 性别 ( 0男，其他女 )
        val hangStartTime: String = "",   // 会籍卡/课程挂起 开始时间(月)
        val hangEndTime: String = "",     // 会籍卡/课程挂起 结束时间(月)
        val memberMobile: String? = "",
        var empty: Int? = 0
)
{
    /**
     * Tags other than 0, 1 and 2 yield an empty title; the same holds for getNextTitle and
     * getEndTitle.
     */
    fun getTopTitle(tag: Int): String
    {
        return when (tag)
        {
            0 -> enterStores
            1 -> leaveTop
            2 -> changeTitle
            else -> ""
        }
    }

    fun getNextTitle(tag: Int): String
    {
        return when (tag)
        {
            0 -> enterBottom
            1 -> leaveBottom
            2 -> changeNext
            else -> ""
        }
    }

    fun getEndTitle(tag: Int): String
    {
        return when (tag)
        {
            0 -> enterEnd
            1 -> leaveEnd
            2 -> changeEnd
            else -> ""
        }
    }

    /**
     * For tag 2 the icon depends on the exact `type` text, and any unlisted type or unknown tag
     * falls back to the p_num icon.
     */
    fun getResIcon(tag: Int): Int
    {
        return when (tag)
        {
            0 -> R.mipmap.icon_membership_store
            1 -> R.mipmap.icon_membership_leave
            2 -> when (type)
            {
                "重新激活会籍卡", "挂起", "修改剩余次数", "修改开卡时间", "取消挂起" -> R.mipmap.icon_membership_open
                "修改入场时段", "修改剩余假期" -> R.mipmap.icon_mship_card_allowtime
                "修改有效天数" -> R.mipmap.icon_membership_valid
                else -> R.mipmap.icon_membership_p_num
            }
            else -> R.mipmap.icon_membership_p_num
        }
    }

    val changeTitle: String
        get()
        {

            // Only cardType 3 or 4 with changeType 1 or 2 replaces the type with a member title;
            // for example, cardType 3 with changeType 2 gives "新增成员", and any other case shows
            // `type`, or "" when it is null.
            return if ((cardType == 3 || cardType == 4) && (changeType == 1 || changeType == 2))
            {
                if (changeType == 1) "删除成员" else "新增成员"
            } else type ?: ""

        }

    val changeEnd: String
        get()
        {
            // Only these types get a trailing line, and the three templates differ in punctuation
            // and unit.
            return when (type)
            {
                "重新激活会籍卡", "修改剩余假期" -> "剩余$surplus"
                "修改剩余次数" -> "剩余：$surplus"
                "修改有效天数" -> "剩余：${modifAfter}天"
                else -> ""
            }
        }

    val changeNext: String
        get()
        {
            // Each known type builds a two- or three-line text that ends with `formatTime`, and an
            // unknown non-empty type gives "". A null or empty type falls to a member summary
            // instead.
            return when (type)
            {
                "会籍卡挂起", "挂起" -> "挂起天数：$surplus ($sHangTime-$eHangTime)\n操作时间：$formatTime"
                "重新激活会籍卡" ->
                {
                    // Cards of type 1 or 3 count in times (次); every other card type counts in
                    // days (天).
                    val days = if (cardType == 1 || cardType == 3) "次" else "天"
                    "变更" + days + "数: $changeDays" + "\n变更时间: $formatTime"
                }

                "修改开卡时间" -> "开卡时间被修改为：$formatUpdateTime" + "\n变更时间：$formatTime"
                "修改有效天数" -> "变更天数：$changeDays" + "\n变更时间：$formatTime"
                "修改剩余次数" -> "变更次数：$changeDays" + "\n变更时间：$formatTime"
                "修改剩余假期" -> "变更天数：$changeDays" + "\n变更时间：$formatTime"
                "修改入场时段" -> "变更为:\n$formatAllowTimeChangeContent" + "\n变更时间：$formatTime"
                "私教课挂起" -> "挂起天数：$surplus ($sHangTime-$eHangTime)\n操作时间：$formatTime"
                "私教课取消挂起" -> "取消详情：已挂起$surplus \n操作时间：$formatTime"
                "会籍卡取消挂起" -> "取消详情：已挂起$surplus \n操作时间：$formatTime"
                "课程挂起" -> "挂起天数：$surplus ($sHangTime-$eHangTime)\n操作时间：$formatTime"
                "课程取消挂起" -> "取消详情：已挂起$surplus \n操作时间：$formatTime"
                "修改支持入场门店" -> "变更支持入场门店为：$modifAfter\n变更时间：$formatTime"
                "修改VIP通行区域" -> "变更门店：$storeName\n变更通行区域为：$modifAfter\n变更时间：$formatTime"
                else -> if (type.isNullOrEmpty()) "姓名：${memberName}    性别：${if (memberSex == 0) "男" else "女"}\n联系方式：${memberMobile}\n修改时间：${formatTime}" else ""
            }
        }

    private val formatAllowTimeChangeContent: String
        get()
        {
            // A null or empty `modifAfter`, or the literal "all", means full-day access, and JSON
            // that fails to parse or parses to null shows "其他".
            if (modifAfter.isNullOrEmpty() || modifAfter == "all") return "全日制"
            val bean = try
            {
                Gson().fromJson(modifAfter, MshipCardAllowTimeEle::class.java)
            } catch (e: Exception)
            {
                null
            }
            if (bean == null) return "其他"

            val list = bean.obtainList(App.appContext, false, 3, true, true)
            val sb = StringBuilder()
            // Each pair contributes one line made of its first and second parts joined with no
            // separator.
            list.forEach {
                sb.append(it.first).append(it.second).append("\n")
            }
            // 去掉末尾多余的换行
            if (sb.isNotEmpty() && sb.lastIndexOf("\n") == sb.length - 1) sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }

    // 会籍卡挂起/课程挂起  时间（月）
    val sHangTime: String
        get() = "" + yearMon(hangStartTime)

    // 会籍卡挂起/课程挂起  时间（月）
    val eHangTime: String
        get() = "" + yearMon(hangEndTime)


    /**
     * A null `time` is formatted as epoch 0 rather than skipped.
     */
    val formatTime: String
        get() = CSDateUtils.format(time ?: 0L, "yyyy.MM.dd HH:mm:ss")

    val formatUpdateTime: String
        get() = modifAfter ?: ""

    val leaveTop: String
        get() = if (isLeaving) "请假" else "取消请假"

    /**
     * A negative `leaveDays` marks a cancellation and is shown as an absolute value; for example,
     * -3 gives "取消天数：3天".
     */
    val leaveDays_2: String
        get() = (if (isLeaving) "请假天数：$leaveDays" else "取消天数：${abs(leaveDays
                ?: 0)}") + "天"

    val leaveBottom: String
        get() = leaveDays_2 + "\n" + leaveTimes + "\n" + formatLeaveTime

    val leaveEnd: String
        get() = "剩余请假天数${surplusLeaveDays}天"

    val leaveTimes: String
        get() = if (isLeaving)
            "请假日期：${formatLeaveSTime}至${formatLeaveETime}"
        else
            "取消请假日期：${formatLeaveSTime}至${formatLeaveETime}"

    /**
     * A leave shows its creation time, while a cancellation shows `cancelLeaveTime`.
     */
    val formatLeaveTime: String
        get() = if (isLeaving)
            "请假时间：" + CSDateUtils.format(createTime
                    ?: 0L, "yyyy.MM.dd HH:mm:ss")
        else
            "取消请假时间：" + CSDateUtils.format(cancelLeaveTime
                    ?: 0L, "yyyy.MM.dd HH:mm:ss")

    /**
     * Zero days still counts as leaving, and a null `leaveDays` is read as -1, which means
     * cancellation.
     */
    val isLeaving: Boolean
        get() = (leaveDays ?: -1) >= 0

    val formatLeaveSTime: String
        get() = CSDateUtils.format(startTime ?: 0L, "yyyy.MM.dd")

    val formatLeaveETime: String
        get() = CSDateUtils.format(endTime ?: 0L, "yyyy.MM.dd")

    /**
     * Card types 5 and 6 use a fixed heading instead of the store name.
     */
    val enterStores: String
        get() = if (cardType == 5 || cardType == 6) "到店健身" else "入场门店：${enterStoreName}"

    /**
     * Card types 5 and 6 show store and time, types 3 and 4 add the entering member's name, and
     * all other types show only the time.
     */
    val enterBottom: String
        get() = if (cardType == 5 || cardType == 6)
            "使用门店：${enterStoreName}\n使用时间：$formatEnterTime"
        else if (cardType == 3 || cardType == 4)
            "入场用户：" + enterMemberName + "\n入场时间：" + formatEnterTime
        else "入场时间：$formatEnterTime"
    val formatEnterTime: String
        get() = CSDateUtils.format(enterTime ?: 0L, "yyyy.MM.dd HH:mm:ss")

    /**
     * Only card types 1 and 3 show the remaining count, with "0次" when `changeTimes` is null.
     */
    val enterEnd: String
        get() = if (cardType == 1 || cardType == 3) changeTimes ?: "0次" else ""
}
