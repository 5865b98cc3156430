/*
 * Title and body parsed from a push payload, both defaulting to empty strings.
 */
package cn.welviren.customer.util.push

data class PushPayloadBean(
    var title: String? = "",
    var body: String? = ""
)
