/*
 * Carries app payment parameters and renders them as a JSON object string through toString.
 */
package cn.welviren.customer.bean

data class AppPayRequest(
    var appScheme: String? = "",
    var minipath: String? = "",
    var miniuser: String? = "",
    var msgType: String? = "",
    var noncestr: String? = "",
    var `package`: String? = "",
    var prepayid: String? = "",
    var sign: String? = "",
    var timestamp: String? = "",
) {
    override fun toString(): String {
        // JSON is built only when appScheme and sign are both non-empty; otherwise the result is
        // "", so sign = "" gives "".
        if (!appScheme.isNullOrEmpty() && !sign.isNullOrEmpty()) {
            // noncestr is not part of this payload
            val jsStr = "{\"appScheme\":\"$appScheme\",\"minipath\":\"$minipath\",\"miniuser\":\"$miniuser\"," +
                    "\"msgType\":\"$msgType\",\"package\":\"${`package`}\",\"prepayid\":\"$prepayid\"," +
                    "\"sign\":\"$sign\",\"timestamp\":\"$timestamp\"}"
            return jsStr
        }
        return ""
    }
}
