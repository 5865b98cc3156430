package cn.welviren.customer.bean

/**
 * 套餐列表：recommend 与 others 两组
 */
data class PacklsnListToBuyAndRecommendWrapper(
    var recommend: List<PackGroupLessonBean>? = null,
    var others: List<PackGroupLessonBean>? = null
)
