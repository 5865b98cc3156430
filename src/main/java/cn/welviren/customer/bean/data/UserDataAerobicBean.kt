/*
 * Mutable holder for aerobic exercise data, with every property nullable and given a default.
 */
package cn.welviren.customer.bean.data

import java.util.ArrayList

/**
 * Totals are kept as strings, while duration, distance, calorie and fat are kept as numbers.
 */
class UserDataAerobicBean(
    var totalDuration: String? = "",
    var exerciseList: ArrayList<ExerciseListBean>? = null,
    var totalCalorie: String? = "",
    var totalDistance: String? = "",
    var totalClassCount: String? = "",
    var totalFat: String? = "",
    var emptyFlag: Int? = 0,
    var duration: Int? = 0,
    var distance: Double? = 0.0,
    var calorie: Double? = 0.0,
    var fat: Double? = 0.0
)
