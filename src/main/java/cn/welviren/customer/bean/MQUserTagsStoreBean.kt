/*
 * Pairs a store name and id with a mutable isSelected flag, initially false.
 */
package cn.welviren.customer.bean

data class MQUserTagsStoreBean(
        var storeName: String = "",
        var storeId: String = "",
        var isSelected: Boolean = false
)
