/*
 * Fixed CSError values with codes in the 9000s, shared app-wide; INVALID_REQUEST carries an empty
 * message.
 */
package cn.welviren.customer.repo

object Local {

    /**
     * Each is a single shared instance with var fields, so changing one changes it for every user.
     */
    val SUCCESS = CSError(9000, "success")
    val UNKOWN = CSError(9001, "未知错误")
    val NETWORK = CSError(9002, "网络错误")
    val TOKEN_EXPIRED = CSError(9005, "身份验证过期")
    val TOKEN_UNAVAILABLE = CSError(9006, "身份验证失效")
    val INVALID_LOGIN = CSError(9007, "登录错误")
    val USER_CLUB_CLOSED = CSError(9010, "俱乐部服务已关闭，如需开启，请联系客服！")
    val INVALID_REQUEST = CSError(9008, "")

}
