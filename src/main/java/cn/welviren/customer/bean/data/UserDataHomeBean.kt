/*
 * User data response extending BaseRespose that nests today's statistics, cumulative totals and a
 * body measurement record, each null by default.
 */
package cn.welviren.customer.bean.data

import cn.welviren.customer.bean.BaseRespose

/**
 * The nested classes are declared inner, so each instance can only be built through an enclosing
 * UserDataHomeBean.
 */
data class UserDataHomeBean(
    var testData: BodyMeasureData? = null,
    var cumulativeDataDay: TodayData? = null,
    var cumulativeData: TotalData? = null
) : BaseRespose() {

    /**
     * 统计数据 - 今日
     */
    inner class TodayData(
        var minDay: String = "",
        var coachTime: String? = "", //1对1时间
        var curriculumTime: String? = "", //课表时间
        var anaerobic: String? = "", //无氧
        var calorieDay: String? = "", //今日消耗热量
        var runDistance: String? = "" //跑步距离
    )

    /**
     * 统计数据 - 总计
     */
    inner class TotalData(
        var cumulativeDays: Int = 0, //运动天数
        var calorieAll: Int = 0, //消耗热量
        var minAll: Long = 0   //累计锻炼时间
    )

    /**
     * Body measurements are all nullable strings, so any numeric use must parse them first.
     */
    inner class BodyMeasureData(
        var date: String? = "",
        var weight: String? = "", //体量
        var ffm: String? = "", //肌肉量
        var pbf: String? = "", //体脂率
        var bmi: String? = "", //BMI
        var gslm: String? = "" //骨盐量
    )

}
