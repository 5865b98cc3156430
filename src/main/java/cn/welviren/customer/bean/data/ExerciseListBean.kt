package cn.welviren.customer.bean.data

/**
 * 运动信息列表
 */
/*
"duration"(分钟)
"exerciseTime"
"distance"(千米)
"pace"(公里配速)
"calorie"(千卡热量消耗)
"type"
"speed"(km/h)
"className"
"startTime"
"endTime"
"avatar"
"nickName"
"emptyFlag": (0 表示不为空值；1 表示为空值)
 */
class ExerciseListBean(
    var duration: String? = "",
    var exerciseTime: String? = "",
    var distance: String? = "",
    var pace: String? = "",
    var calorie: String? = "",
    var type: String? = "",
    var speed: String? = "",
    var className: String? = "",
    var startTime: String? = "",
    var endTime: String? = "",
    var avatar: String? = "",
    var nickName: String? = "",
    var emptyFlag: Int? = 0,
    var fat: Double? = 0.0
)
