package cn.welviren.customer.bean.mine

/**
 * An unfilled instance reads as having data, because flagEmpty defaults to 0. Counts are kept as
 * text.
 */
class ShowerUseBean(
        var flagEmpty: Int = 0,     // 0 有数据，1 无数据
        var useTime: String = "",   // 使用时间
        var storeName: String = "", // 店铺名称
        var upCount: String = "",   // 本次上传
        var frequency: String = "" // 累积打卡次数
)
