package cn.welviren.customer.bean.common

/**
 * 微信支付请求参数
 *
 */
data class WxPayRequestBody(
        var timestamp: String? = null,
        var `package`: String? = null,
        var appid: String? = null,
        var sign: String? = null,
        var prepayid: String? = null,
        var partnerid: String? = null,
        var noncestr: String? = null,
        var signResult: String? = null,
        var matchAppId: String? = null,
        var matchUserId: String? = null)
