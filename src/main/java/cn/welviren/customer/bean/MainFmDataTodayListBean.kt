package cn.welviren.customer.bean

/**
 * One of today's figures on the data page: its name, value and unit, e.g. ("私教课", "2", "节").
 */
data class MainFmDataTodayListBean(
    val name: String,
    val value: String,
    val unit: String
)
