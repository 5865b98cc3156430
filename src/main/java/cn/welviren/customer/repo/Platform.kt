/*
 * Each constant pairs a numeric code with a display message, both returned through Error's code()
 * and msg().
 */
package cn.welviren.customer.repo

/**
 * 平台侧错误码
 */
enum class Platform(var code: Int, var codeName: String) : Error {
    LOGIN_REGISTERED(20018, "手机号已被注册"),
    BIND_CLUB_UNAVAILABLE(20014, "无效邀请码"),
;
    override fun code(): Int = code
    override fun msg(): String = codeName
}
