/*
 * Club store detail as received, with defaults for every field, plus read-only getters that turn
 * the raw values into display labels, drawable ids and formatted times. Run status, distance,
 * holiday window and working-hour entries each feed their own getter, and operatingStatus also
 * reads isNOnVocation, which asks CSDateUtils whether now falls between the holiday start and end.
 * Every getter recomputes on each read; nothing is cached.
 */
package cn.welviren.customer.bean.home

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.widget.datepicker.CSDateUtils

data class MainCSDetailBean(
        val address: String = "",
        val cardList: ArrayList<MembershipCardBean> = arrayListOf(),
        val clubId: Long = 0L,
        val clubLogo: String = "",
        val clubName: String = "",
        val distance: Double? = 0.toDouble(),
        val groupCourseList: ArrayList<GroupLessonBean> = arrayListOf(),
        val holidayEndTime: String = "",
        val holidayStartTime: String = "",
        val privateCourseList: ArrayList<CoachLessonBean> = arrayListOf(),
        val storeArea: Int = 0,
        val storeDesc: String? = "",
        val storeId: Long = 0L,
        val storeImg: ArrayList<BaseBannerBean> = arrayListOf(),
        val storeLatitude: Double = 0.toDouble(),
        val storeLongitude: Double = 0.toDouble(),
        val storeName: String = "",
        val storePhone: String = "",
        val storeRunStatus: Int = 0,
        val workTime: ArrayList<WorkTime> = arrayListOf()
) {

    /*门店简介*/
    val storeDesS : String get() = if(storeDesc.isNullOrEmpty()) "暂无介绍" else storeDesc

    /*门店面积*/
    val storeArea_2: String get() = "${this.storeArea}㎡"

    /*门店营业状态*/
    val operatingStatus: String
        get() = when (this.storeRunStatus) {
            1 -> "试运营"
            2 -> "正式运营"
            else -> {
                // Any status other than 1 or 2 shows the holiday label only while now is inside
                // the holiday window; otherwise it is an empty string.
                if (isNOnVocation) "放假中" else ""
            }
        }

    /*门店营业状态 背景圆角角丝带*/
    val operatingStatusBg: Int
        get() = when (this.storeRunStatus) {
            // Uses the same status codes as operatingStatus, with a grey background as the
            // fallback.
            1 -> R.drawable.shape_corner50_solid_s_b_33be75
            2 -> R.drawable.shape_corner50_solid_s_b_549aff
            else -> R.drawable.shape_corner50_solid_s_b_cecece
        }

    /*门店距离*/
    val distanceS: String
        get() {
            // A null distance counts as 0, so it shows the under-100-metre label.
            val dis = this.distance ?: 0.0
            return when {
                dis < 100 -> "距您<100米"
                // For 2500 metres, 2500 / 1000 gives "2.5", which CSSCharTool.getParseDoublePrice
                // formats before "km"; values from 100 to 999 print raw, so 350.0 gives
                // "距您350.0米".
                dis >= 1000 -> "距您${CSSCharTool.getParseDoublePrice((dis / 1000).toString())}km"
                else -> "距您${dis}米"
            }
        }

    /*是否在放假时间*/
    val isNOnVocation: Boolean get() = CSDateUtils.isNowInner2Time(this.holidayStartTime ?: "1970-01-01 00:00", this.holidayEndTime ?: "1970-01-01 00:00")

    /*营业时间*/
    val runTime: String
        get() {

            return if (workTime.isNotEmpty()) {
                val runTimeSB = StringBuilder()
                for (time in this.workTime) {
                    // Type 1 ends with a newline so a following type-2 line starts on its own
                    // line; other types are skipped. getSubRunTime trims "09:00:00" to "09:00".
                    if (time.type == 1) {
                        runTimeSB.append("周一至周五  ").append(getSubRunTime(time.startTime)).append("-").append(getSubRunTime(time.endTime)).append("\n")
                    } else if (time.type == 2) {
                        runTimeSB.append("周六至周日  ").append(getSubRunTime(time.startTime)).append("-").append(getSubRunTime(time.endTime))
                    }
                }
                // If no entry has type 1 or 2, the result is an empty string, not the fallback
                // text.
                runTimeSB.toString()
            } else {
                "暂无营业时间"
            }
        }

    //剪切时分秒
    fun getSubRunTime(s: String): String = if (s.length > 5) s.substring(0, 5) else s

    /*放假开始时间*/
    val holidayStart: String
        get() = if (this.holidayStartTime.isEmpty()) "--" else CSDateUtils.formatNormalDateWithPattern("yyyy年M月d日", this.holidayStartTime)!!

    /*放假结束时间*/
    val holidayEnd: String
        get() = if (this.holidayEndTime.isEmpty()) "--" else CSDateUtils.formatNormalDateWithPattern("yyyy年M月d日", this.holidayEndTime)!!
}
