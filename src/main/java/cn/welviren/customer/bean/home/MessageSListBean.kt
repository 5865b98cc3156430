/*
 * Immutable holder of a flag value and two title strings, each defaulting to empty.
 */
package cn.welviren.customer.bean.home

class MessageSListBean(
    val flagEmpty: Int,
    val title: String = "",
    val secondTitle: String = ""
)
