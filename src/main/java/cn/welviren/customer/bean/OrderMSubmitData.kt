/*
 * Holds one order submission as mutable, mostly nullable properties with defaults, so callers set
 * only the fields they have.
 */
package cn.welviren.customer.bean

/**
 * Unlike a data class, this gets no generated equals or copy; source is its only non-nullable
 * field and defaults to 3.
 */
class OrderMSubmitData(
    var memberOrderId: Long? = null,
    var type: Int? = null,
    var name: String? = "",
    var storeId: String? = null,
    var storeName: String? = "",
    var clubId: Long? = null,
    var productId: Long? = null,
    var openMethod: Int? = null,
    var price: Double? = null,
    var number: Int? = 1,
    var supportStoreIdsMember: String? = "",
    var actualAmount: Double? = null,
    var userId: Long? = null,
    var userName: String? = "",
    var productDetailType: Int? = null,
    var validDayNum: Int? = null,
    var surplusLeaveDays: Int? = null,
    var source: Int = 3,
    var openTime: String? = "",
    var originalPrice: Double? = null,
    var supportStoreType: Int? = null
)
