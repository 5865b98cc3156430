package cn.welviren.customer.bean

/**
 * Description:教练
 */
data class MainSportDataShareCoachList(
        var sex: Int? = 0,
        var userName: String? = "",
        var avatar: String? = ""
)
