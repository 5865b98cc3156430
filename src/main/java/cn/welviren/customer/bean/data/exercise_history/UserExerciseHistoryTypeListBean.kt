/*
 * Holds one exercise-history summary row as text values, with an optional icon resource and a
 * title.
 */
package cn.welviren.customer.bean.data.exercise_history

data class UserExerciseHistoryTypeListBean(
    var duration: String = "0",//时长
    var fat: String? = "",//燃脂量
    var calorie: String? = "0",//总热量
    var courseTimes: String? = "",//总结课
    var iconResId: Int? = null,
    var title: String = ""
)
