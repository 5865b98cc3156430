/*
 * Plain data holder with defaults on every field, so TestBean() builds with no arguments.
 */
package cn.welviren.customer.ui.home

data class TestBean (
    var direction: Int=0,
    var surplusAmount: Double=0.0,
    var taskId: Int=0,
    var taskName: String="",
    var transactionAmount: Double=0.0,
    var updateTime: Long=0
)
