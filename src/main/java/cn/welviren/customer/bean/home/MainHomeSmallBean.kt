/*
 * Carries one small home-page item's stock, prices and a label for its coin price.
 */
package cn.welviren.customer.bean.home

/**
 * 小区课程广告 小区加油广告
 */
data class MainHomeSmallBean(
        var availableStock: Int = 0,
        var id: String = "",
        var image: String = "",
        var name: String = "",
        var saleBill: Int = 0,//售价圈币数量
        var salePrice: Double = 0.0,
        var tbPrice: Double = 0.0
) {
    /**
     * Rebuilt on each read, e.g. saleBill 50 gives "50圈币".
     */
    val saleBillS: String
        get() = "" + saleBill + "圈币"
}
