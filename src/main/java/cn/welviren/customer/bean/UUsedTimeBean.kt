/*
 * Holds a course's status, its list of start/end time pairs and several raw date strings from a
 * response. Derived getters turn each raw date into "yyyy.MM.dd" text through CSDateUtils, and
 * give an empty string when the raw value is null or empty. Each getter recomputes its value on
 * every read, because nothing is cached.
 */
package cn.welviren.customer.bean

import cn.welviren.customer.widget.datepicker.CSDateUtils

/**
 *  courseStatus:数据返回的状态（int）
 */
class UUsedTimeBean(val courseStatus:Int? = -1,
                    val timeList:ArrayList<TimeBean>,
                    val viladDate:String?="",
                    val startDate:String?="",
                    val hangStartTime: String? = "",
                    val hangEndTime: String? = "",
                    val storePhone: String? = ""
) {

    //过期时间
    val outDate: String get() {
        return if (viladDate.isNullOrEmpty()){
            ""
        }else{
            // The !! throws a NullPointerException whenever the formatter returns null for a
            // non-empty input.
            CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd",viladDate)!!
        }
    }

    //开始时间
    val sDate: String get() {
        return if (startDate.isNullOrEmpty()){
            ""
        }else{
            CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd",startDate)!!
        }
    }

    //挂起开始时间
    val hStartTime: String get() {
        return if (hangStartTime.isNullOrEmpty()) {
            ""
        } else {
            CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd", hangStartTime)!!
        }
    }

    //挂起结束时间
    val hEndTime: String get() {
        return if (hangEndTime.isNullOrEmpty()) {
            ""
        } else {
            CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd", hangEndTime)!!
        }
    }

    /**
     * A mutable start/end pair whose fields default to empty strings.
     */
    class TimeBean(var startTime:String = "",var endTime:String = "") {

    }
}
