/*
 * Holds one member locker's fields, each with a default, and derives display values from them:
 * availability and state from isUse, and a validity range formatted from two timestamps.
 */
package cn.welviren.customer.bean.mine

import cn.welviren.customer.widget.datepicker.CSDateUtils

/**
 * desc   : 会员储物柜-数据源
 */
data class MineLockerListBean
    (
        var flagEmpty: Int = 0,

        var lockerId: String ? = "",
        var syCount: String ? = "",
        var allCount: Int ? = 0,
        var lockerNum: String ? = "",
        var areaName: String ? = "",
        var storeName: String ? = "",
        var clubLogo: String ? = "",
        var startTime: Long ? = 0,
        var endTime: Long ? = 0,
        var lockerType: Int ? = 0,
        var isUse: Int ? = -1,
        var lockerState: Int ? = 0,
        var areaId: String ? = "",
        var memberLockerId: String ? = "",
        var memberOrderId: String ? = ""
) {

    // True only when isUse is 1; null or the default -1 gives false.
    fun isAvailable(): Boolean {
        return isUse ?.let { it == 1 } ?: false
    }

    fun curState(): Int {
        return isUse ?: 0
    }

    // Times are seconds: null becomes 0, and each is multiplied by 1000 into milliseconds before
    // formatting as yyyy.MM.dd.
    fun validDate(): String {
        return "${CSDateUtils.format((startTime ?: 0) * 1000, "yyyy.MM.dd")}至${CSDateUtils.format((endTime ?: 0) * 1000, "yyyy.MM.dd")}"
    }
}
