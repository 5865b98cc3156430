/*
 * Pairs an activity id with its title and a count; every field is nullable.
 */
package cn.welviren.customer.bean.home

data class ActivityCountBean(
    val count: Int? = 0,
    val title: String? = "",
    val activityId: String? = ""
)
