/*
 * Carries one non-null flagEmpty integer, defaulting to zero, with data-class equality and copy.
 */
package cn.welviren.customer.bean

data class PrizeStateJson(
    var flagEmpty:Int=0
)
