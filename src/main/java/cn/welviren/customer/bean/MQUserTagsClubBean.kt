/*
 * Pairs a club name and id with a mutable isSelected flag, initially false.
 */
package cn.welviren.customer.bean

data class MQUserTagsClubBean(
    var clubName: String = "",
    var clubId: String = "",
    var isSelected: Boolean = false
)
