package cn.welviren.customer.base

/**
 * Values are strings defaulting to empty; only todayAerobic may be null.
 */
class TodayExerciseBean(
    var todayPrivateCourse: String = "",//私教课
    var todaySwimmingCourse: String = "",//泳教课
    var todayDuration: String = "",//今日总时长
    var todayFat: String = "",//脂肪消耗
    var todayGroupCourse: String = "",//团操课
    var todayCalorie: String = "",//燃脂消耗
    var todayAnaerobic: String = "",//无氧时间
    var todayAerobic: String? = "",//有氧时间
)
