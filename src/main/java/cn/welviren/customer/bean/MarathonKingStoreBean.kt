/*
 * Store name, nullable store id and a selection flag that starts false.
 */
package cn.welviren.customer.bean

class MarathonKingStoreBean(
        var storeName: String = ""
        , var storeId: String? = ""
        , var isSelected: Boolean = false
)
