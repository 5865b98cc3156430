/*
 * Holds one member deposit record as mutable properties: store, club, payment, salesperson,
 * operator and usage details, with times kept as strings.
 */
package cn.welviren.customer.bean.mine

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Unset text
 * fields start empty, usedStatus starts at -1 and amount at 0.0.
 */
data class MineDepositListBean(

    /**
     * 为空标记
     */
    var flagEmpty: Int = 0,

    var memberDepositId: String? = "",
    var memberOrderId: String? = "",
    var clubId: String? = "",
    var clubLogo: String? = "",
    var storeId: String? = "",
    var storeName: String? = "",
    var memberId: String? = "",
    var supportGoodsLabel: String? = "",
    var usedStatus: Int? = -1,
    var usedTime: String? = "",
    var usedOrderId: String? = "",
    var salemanId: String? = "",
    var salemanName: String? = "",
    var paymentType: String? = "",
    var paymentTypeRemarks: String? = "",
    var amount: Double? = 0.0,
    var remarks: String? = "",
    var operatorId: String? = "",
    var operatorName: String? = "",
    var createTime: String? = "",
    var updateTime: String? = "",
    var memberName: String? = "",
    var memberMobile: String? = ""

)
