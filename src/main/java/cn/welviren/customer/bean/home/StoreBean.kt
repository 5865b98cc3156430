/*
 * Mutable store and club record in which every field has a default.
 */
package cn.welviren.customer.bean.home

import com.google.gson.annotations.SerializedName

data class StoreBean(
        var clubId: Long? = null,
        @SerializedName(value = "clubName", alternate = ["brandName"])
        var clubName: String? = "",
        var storeId: Long? = null,
        var storeName: String = "",
        var storePhone: String = "",
        var id: Long? = null
)
