/*
 * Holds token strings and an expiry count, defaulting to empty strings and zero.
 */
package cn.welviren.customer.bean.login

data class CommonTokenBean(
        var access_token: String? = "",
        var token_type: String? = "",
        var refresh_token: String? = "",
        var expires_in: Long = 0L
)
