package cn.welviren.customer.bean

/**
 * The store an activity reward is collected at.
 */
class GetActivityRewardStoreBean(
    var storeId: String? = null,
    var storeName: String? = "",
    var address: String? = "",
    var latitude: Double? = null,
    var longitude: Double? = null
)
