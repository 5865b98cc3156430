/*
 * Holds nullable coming, hot and past activity counts, each defaulting to zero.
 */
package cn.welviren.customer.bean.home

data class ActivityListBean(
    val comingCount: Int? = 0,
    val hotCount: Int? = 0,
    val pastCount: Int? = 0
)
