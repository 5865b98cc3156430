/*
 * Holds one product that can be exchanged for coins, with stock, images, sale dates and prices;
 * each field has a default, so a record built without a value still has one.
 */
package cn.welviren.customer.bean.home

//coin product list
data class CoinTaskRListBean(
        var availableStock: Int = 0,                //剩余库存
        var caption: Any? = Any(),
        var createdDate: Long = 0,
        var endSaleDate: Any? = Any(),
        var hits: Int = 0,
        var id: String = "",
        var image: String = "",                 //产品图标
        var name: String = "",                  //产品名称
        var productImages: List<String> = listOf(),
        var saleBill: Int = 0,                  //兑换圈币
        var saleDate: Long = 0,
        var salePrice: Double = 0.0,
        var sn: String = "",
        var tbPrice: Double? = 0.0,
) {
    /**
     * Appends a fixed two-character suffix to saleBill, so a saleBill of 30 gives "30" plus that
     * suffix.
     */
    fun coinPrice(): String = "$saleBill\u5708\u5e01"
}
