package cn.welviren.customer.bean.mine

/**
 * 运动预约类型设置条目
 */
class SettingItemBean(
        val start: String = "",     // 未开启描述
        val end: String = "",       // 已开启描述
        val index: Int = -1,        // 条目索引：0-5   与 recycleView 列表索引一一对应
)
