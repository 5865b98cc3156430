package cn.welviren.customer.bean.pay

/**
 * The result map the Alipay SDK returns from a payment: resultStatus ("9000" paid, "8000"
 * processing, "6001" cancelled, ...) and the raw result text.
 */
class AlipayPayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
}
