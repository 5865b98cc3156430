/*
 * Member and club fields plus an entrance flag, all nullable with defaults.
 */
package cn.welviren.customer.bean.home

data class QrCodeClubInfo(
        val memberId: String? = "",
        val clubId: String? = "",
        val clubName: String? = "",
        val codeEntrance: Boolean? = false
)
