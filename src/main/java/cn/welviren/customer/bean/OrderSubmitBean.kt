/*
 * Carries only a nullable memberOrderId, which defaults to null.
 */
package cn.welviren.customer.bean

class OrderSubmitBean(
        var memberOrderId: Long? = null
)
