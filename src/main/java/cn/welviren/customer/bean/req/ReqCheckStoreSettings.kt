/*
 * Request body carrying an optional id and an optional list of string params, both null by
 * default.
 */
package cn.welviren.customer.bean.req

data class ReqCheckStoreSettings(
    var id: String? = null,
    var params: MutableList<String>? = null
)
