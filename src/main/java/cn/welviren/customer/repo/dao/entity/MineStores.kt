package cn.welviren.customer.repo.dao.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON field brandName into clubName. As a row of tb_mine_stores, userId holds the
 * club the row was saved under (MineStoreDao.loadAllStore matches it against the current club).
 */
@Entity(tableName = "tb_mine_stores")
data class MineStores constructor(

    @PrimaryKey(autoGenerate = true)
    val uid: Int = 0,

    @SerializedName("storeId") val storeId: String?,

    val clubId: String?,

    val storeName: String?,

    @SerializedName("brandName") val clubName: String?,

    val storeAvatar: String?,

    val userId: String? = null

)
