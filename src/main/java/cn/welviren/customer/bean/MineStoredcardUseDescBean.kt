/*
 * Holds stored-card usage notes, and obtainSupportOrderTypeName maps supportOrderTypes 6 to 商品 and
 * null or any other value to 其他.
 */
package cn.welviren.customer.bean

/**
 * 储值卡 使用说明
 *
 */
data class MineStoredcardUseDescBean(
    var supportOrderTypes: Int? = 0   //6：商品
    ,var storeNames: String? = ""
) {

    fun obtainSupportOrderTypeName(): String {
        if (supportOrderTypes == null || supportOrderTypes != 6) {
            return "其他"
        }else{
            return "商品"
        }
    }

}
