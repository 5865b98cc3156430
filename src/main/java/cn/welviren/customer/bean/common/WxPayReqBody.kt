package cn.welviren.customer.bean.common

/**
 * 请求微信支付 返回数据
 *
 */
data class WxPayReqBody(
        var errorCode: String? = "",
        var appPayRequest: WxPayRequestBody? = null)
