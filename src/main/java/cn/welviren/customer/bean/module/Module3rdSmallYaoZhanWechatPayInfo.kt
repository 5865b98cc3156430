package cn.welviren.customer.bean.module

/**
 * <pre>
 *     desc   : 要展 -- 微信支付信息
 * </pre>
 */
data class Module3rdSmallYaoZhanWechatPayInfo(
        var errorCode: String? = "",
        var timestamp: String? = "",
        var `package`: String? = "",
        var appid: String? = "",
        var sign: String? = "",
        var prepayid: String? = "",
        var partnerid: String? = "",
        var noncestr: String? = ""
)
