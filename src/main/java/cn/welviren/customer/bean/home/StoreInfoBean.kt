/*
 * Holds one store's location, member count, holiday window and weekly hours, and turns them into
 * display text, colors and resources for a list item. Every derived value is recomputed on each
 * read. The holiday check through CSDateUtils decides whether runTime shows weekly hours or the
 * holiday range, and which label, colors and background setRunStatus applies to a CSTextView. The
 * member-count getters treat a null or non-positive count as zero.
 */
package cn.welviren.customer.bean.home

import android.content.Context
import android.graphics.Color

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

data class StoreInfoBean(
        val address: String,
        val clubId: String?="",
        var clubLogo: String?,
        var clubName: String?,
        val currStoreMemberCount: Int?=0,
        val distance: Double,
        val holidayEndTime: String?,
        val holidayStartTime: String?,
        val latitude: Double,
        val longitude: Double,
        val runStatus: Int,
        val storeAvatar: String?="",
        val storeId: Long?=null,
        val storeName: String?="",
        val workTime: ArrayList<WorkTime>) {

    /**
     * Returns a placeholder when workTime is empty. Outside the holiday window it appends entries
     * of type 1 (weekday) and type 2 (weekend) in list order and skips other types, so start
     * "09:00:00" and end "21:00:00" of type 1 give "周一至周五  09:00-21:00  ".
     */
    val runTime: String get() {
        if (workTime.isEmpty()) {
            return "暂无营业时间"
        }
        val sbRunTime = StringBuilder()
        if (isNOnVocation) {
            for (time in workTime) {
                if (time.type == 1) {
                    sbRunTime.append("周一至周五  ").append(getSubRunTime(time.startTime)).append("-").append(getSubRunTime(time.endTime)).append("  ")
                } else if (time.type == 2) {
                    sbRunTime.append("周六至周日  ").append(getSubRunTime(time.startTime)).append("-").append(getSubRunTime(time.endTime))
                }
            }
            return sbRunTime.toString()
        } else {
            // Inside the holiday window, the formatted holiday range replaces the weekly hours.
            return sbRunTime.append("放假时间:  ").append(holidayStart).append("-").append(holidayEnd).toString()
        }
    }

    /**
     * Gives "--" when the value is null or empty; otherwise it is formatted with the
     * year-month-day pattern.
     */
    val holidayStart: String
        get() = if (holidayStartTime.isNullOrEmpty()) "--" else CSDateUtils.formatNormalDateWithPattern("yyyy年M月d日", holidayStartTime)!!

    val holidayEnd: String
        get() = if (holidayEndTime.isNullOrEmpty()) "--" else CSDateUtils.formatNormalDateWithPattern("yyyy年M月d日", holidayEndTime)!!


    /**
     * Keeps the first five characters, so "09:30:00" becomes "09:30"; shorter strings pass through
     * unchanged.
     */
    fun getSubRunTime(s: String): String {
        var ss = s
        if (ss.length > 5) {
            ss = ss.substring(0, 5)
        }
        return ss
    }

    /**
     * Without GPS it shows a navigation label. Distance is taken as meters: up to 100 shows
     * "<100m", and 1520.0 is passed as 1.52 to CSSysUtil.formatNum.
     */
    fun getDistanceS(c: Context): String {
        return if (!CSSysUtil.checkGpsOpen(c)) {
            "导航"
        } else if (distance <= 100) {
            "距您<100m"
        } else {
            "距您${CSSysUtil.formatNum(distance * 0.001, 1)}km"
        }
    }

    /**
     * The highlighted background appears only when the count is non-null and positive; onlineNumC,
     * onlineNum and onlineMore use the same test.
     */
    val onlineResBg: Int get() {
        return if (currStoreMemberCount?.run { currStoreMemberCount > 0 } ?: false)
            R.drawable.shape_corner2_solid_f67071 else R.drawable.shape_corner2_solid_cecece
    }


    val onlineNumC: Int
        get() = Color.parseColor(if (currStoreMemberCount?.run { currStoreMemberCount > 0 } == true) "#FFF67071" else "#CECECE")

    val onlineNum: String
        get() = "${if (currStoreMemberCount?.run { currStoreMemberCount > 0 } == true) currStoreMemberCount else 0}人"

    val onlineMore: Int get() {
        return if (currStoreMemberCount?.run { currStoreMemberCount > 0 } == true) R.mipmap.icon_more_store_online else R.mipmap.icon_btn_more_c5c5c5
    }

    // 是否在营业时间
    val isNOnVocation: Boolean
        get() {
            // Null holiday bounds are passed as empty strings, and the result is the negation of
            // whether now lies between them.
            return !CSDateUtils.isNowInner2Time(holidayStartTime ?: "", holidayEndTime ?: "")
        }

    val runStatus_2: String
        get() = if (isNOnVocation) "营业中" else "放假中"

    fun getRunStatusBg(): Int {
        return if (isNOnVocation) R.drawable.shape_corner2_solid_e6f0ff else R.drawable.shape_corner2_solid_cecece
    }

    fun getRunStatusC(): Int {
        return Color.parseColor(if (isNOnVocation) "#549aff" else "#ffffff")
    }

    /**
     * Sets background, text color and label together so all three follow the same holiday check.
     */
    fun setRunStatus(tv: CSTextView) {
        tv.backgroundResource = getRunStatusBg()
        tv.textColor = getRunStatusC()
        tv.text = runStatus_2
    }
}
