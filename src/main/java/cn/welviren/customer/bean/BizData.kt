/*
 * Holds a single mutable actual amount that defaults to 0.0.
 */
package cn.welviren.customer.bean

data class BizData(
        var ActualAmount: Double = 0.0
)
