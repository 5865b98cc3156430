/*
 * Holds exercise records for one date index, parsed by Gson with alternate keys. getDate formats
 * parts of the date string, and a getter replaces a null distance.
 */
package cn.welviren.customer.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Describe:记录
 */
data class DataOyxBean(
        //日期字段
        @SerializedName(value = "dateIndex", alternate = ["exerciseTime"])
        var dateIndex: String? = "",
        //运动项目数据
        @SerializedName(value = "list", alternate = ["exerciseList"])
        var list: List<OyxBean>? = ArrayList(),

        //总公里数
        var totalDistance: Double? = 0.0,
        //总时长
        @SerializedName(value = "totalDuration", alternate = ["duration"])
        var totalDuration: Int? = 0,
        //总消耗
        @SerializedName(value = "totalcalorie", alternate = ["calorie"])
        var totalcalorie: Int? = 0,

        //查询时间段
        var sDate: String? = "",
        var eDate: String? = "",

        //力量课程数
        var curriculumCount: Int? = 0,
        //燃脂
        var fat: Float? = 0f,

        var regdate: String? = "",
        var date: String? = "",
        var startDate: String? = "",
        var endDate: String? = "",

        var flag_empty: Int? = 0
) {

    /**
     * Model 1 joins characters 4–5 and 6–7, so "12345678" gives "56/78". Model 2 uses 12–13 and
     * 14–15. dateIndex must be non-null and long enough, or !! or substring throws. Other models
     * return dateIndex, or an empty string if it is null.
     */
    fun getDate(model: Int): String {
        return when (model) {
            1 -> StringBuffer(dateIndex!!.substring(4, 6)).append("/").append(dateIndex!!.substring(6, 8)).toString()
            2 -> StringBuffer(dateIndex!!.substring(12, 14)).append("/").append(dateIndex!!.substring(14, 16)).toString()
            else -> dateIndex ?: ""
        }
    }

    /**
     * Returns 0.0 when totalDistance is null.
     */
    val notNullTotalDistance: Double get() {
        return totalDistance?.toDouble() ?: 0.0
    }

}
