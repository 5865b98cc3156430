/*
 * Holds the request parameters and derives their MD5 sign from token, order number and app id in a
 * fixed order.
 */
package cn.welviren.customer.bean.module

import cn.welviren.customer.util.CSSysUtil

/**
 * <pre>
 *     desc   : 要展
 *     参数封装
 * </pre>
 */
data class Module3rdSmallYaoZhanBuffer(
        var token: String? = "",
        var orderNo: String? = "",
        var appId: String = "YOUR_WECHAT_APP_ID",
        var sign: String? = ""
) {

    //令牌=MD5(token=**&orderNo=**&appId=**)
    fun obtainReqSign(): String {
        // Null fields become empty, so token null and orderNo "A1" hash "token=&orderNo=A1&appId="
        // plus the app id.
        return CSSysUtil.md5("token=${token ?: ""}&orderNo=${orderNo ?: ""}&appId=$appId")
    }
}
