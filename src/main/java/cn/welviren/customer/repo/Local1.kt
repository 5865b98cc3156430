/*
 * Lists client-side result codes in the 9000 range, each giving its number and message through the
 * Error interface's code() and msg().
 */
package cn.welviren.customer.repo

enum class Local1(var code: Int, var codeName: String) : Error {
    SUCCESS(9000, "success"),
    UNKOWN (9001, "未知错误"),
    NETWORK(9002, "网络错误"),
    TOKEN_EXPIRED(9005, "身份验证过期"),//Token已过期
    TOKEN_UNAVAILABLE(9006, "身份验证失效"),//Token失效
    INVALID_LOGIN(9007, "登录错误"),
    USER_CLUB_CLOSED(9010,"俱乐部服务已关闭，如需开启，请联系客服！"),

    INVALID_REQUEST(9008, ""),//错误请求
;
    override fun code(): Int = code
    override fun msg(): String = codeName
}
