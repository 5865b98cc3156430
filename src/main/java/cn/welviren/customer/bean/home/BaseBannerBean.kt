/*
 * Describes one banner image by URL and name; only type can be reassigned after creation.
 */
package cn.welviren.customer.bean.home

data class BaseBannerBean(
    val emptryFlag: Int? = 0,
    val imageUrl: String? = "",
    val imageName: String = "",
    var type: String? = ""
)
