/*
 * Pairs each store payment setting with a dotted configuration key and a Chinese description. The
 * entries fall into UnionPay, Alipay and WeChat Pay groups. Each group has a function_status key
 * for whether that channel is enabled, plus keys for its individual payment modes such as online,
 * offline, JSAPI, app or code payment.
 */
package cn.welviren.customer.util.common

/**
 *
 * 门店支付相关信息参数
 *
 */
enum class StorePaymentKeys(val keyName: String, val tip: String) {
    UNION_ONLINE("store.pay.unionpay.onlinepay", "银联线上支付"),
    UNION_OFFLINE("store.pay.unionpay.offlinepay", "银联线下支付"),
    UNION_ENABLE("store.pay.unionpay.function_status", "银联支付功能启用状态"),
    UNION_WECHAT("store.pay.unionpay.wx", "银联微信支付"),
    UNION_ALIPAY("store.pay.unionpay.ali", "银联支付宝"),

    ALIPAY_STATUS("store.pay.alipay.function_status", "支付宝功能启用状态"),
    ALIPAY_OFFLINE("store.pay.alipay.offlinepay", "支付宝当面付"),
    ALIPAY_JSAPI("store.pay.alipay.jsapipay", "支付宝JSAPI支付"),
    ALIPAY_APP("store.pay.alipay.apppay", "支付宝App支付"),

    WXPAY_JSAPI("store.pay.wxpay.jsapipay", "微信支付JSAPI支付"),
    WXPAY_CODE("store.pay.wxpay.micropay", "微信支付付款码支付"),
    WXPAY_ENABLE("store.pay.wxpay.function_status", "微信支付是否启用"),
    WXPAY_APP("store.pay.wxpay.apppay", "微信支付App支付");

}
