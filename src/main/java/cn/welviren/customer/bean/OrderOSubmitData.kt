/*
 * Holds the fields of an order submission. Store and club ids default to the values CSLocalRepo
 * reports at construction time.
 */
package cn.welviren.customer.bean

import cn.welviren.customer.repo.local.CSLocalRepo

class OrderOSubmitData(
    var memberOrderId: Long? = null,
    var type: Int? = 3,
    var name: String? = "淋浴",
    var storeId: Long? = CSLocalRepo.curStoreId().toLong(),
    var clubId: Long? = CSLocalRepo.clubId().toLong(),
    var storeName: String? = "",
    var productId: Long? = null,
    var price: Double? = null,
    var number: Int? = 1,
    var actualAmount: Double? = null,
    var source: Int? = 3,
    var originalPrice: Double? = null
    )
