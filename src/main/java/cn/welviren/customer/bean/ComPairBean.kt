/*
 * Groups a resource id, an optional title and an integer type, all mutable.
 */
package cn.welviren.customer.bean

data class ComPairBean(
        var resId: Int = 0,
        var title: String? = "",
        var type: Int = 0
)
