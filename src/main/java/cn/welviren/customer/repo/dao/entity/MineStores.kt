package cn.welviren.customer.repo.dao.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON field brandName into clubName.
 */
data class MineStores constructor(

    val uid: Int = 0,

    @SerializedName("storeId") val storeId: String?,

    val clubId: String?,

    val storeName: String?,

    @SerializedName("brandName") val clubName: String?,

    val storeAvatar: String?

)
