/*
 * Club name, nullable club id and a selection flag that starts false.
 */
package cn.welviren.customer.bean

class MarathonKingClubBean(
        var clubName: String = ""
        , var clubId: String? = ""
        , var isSelected: Boolean = false
)
