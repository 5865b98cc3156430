/*
 * Holds share-card details such as club, member, price and validity, plus a computed price label.
 */
package cn.welviren.customer.bean

import cn.welviren.customer.util.CSSysUtil

data class OverlordShareBean(
        var clubLogo: String = "",
        var memberAvatar: String? = "",
        var nickName: String? = "",
        var price: Double? = 0.0,
        var shareCode: Long = 0,
        var shareFreecardId: Long = 0,
        var storeName: String = "",
        var validDay: Int? = 0
) {
    /**
     * A null price is treated as 0.0, and the result of CSSysUtil.formatNum is placed between the
     * two fixed text pieces.
     */
    val price_2: String get() = "价值" + CSSysUtil.formatNum(this.price ?: 0.0) + "元"
}
