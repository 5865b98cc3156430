package cn.welviren.customer.bean

/**
 * An order in the older order list: orderType picks the product fields shown, orderStatus the
 * amounts (due, paid, refunded).
 */
class MyOrderListBean(
    var url: String? = "",
    var storeName: String? = "",
    var allPrice: String? = "",
    var ordNum: Int? = 0,
    var orderType: Int? = 0,
    var className: String? = "",
    var coachName: String? = "",
    var cardName: String? = "",
    var orderStatus: Int? = 0,
    var payPrice: String? = "",
    var refundAmount: String? = ""
)
