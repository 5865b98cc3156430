/*
 * Holds one refund part entry: status, payment type, actual amount, and start and end times.
 */
package cn.welviren.customer.bean

data class OrderRefundPartListBean(
    var status: Int? = 0,
    var paymentPaymenttype: Int? = 0,
    var paymentActualAmount: Double? = 0.0,
    var paymentStartTime: String? = "",
    var paymentEndTime: String? = ""
)
