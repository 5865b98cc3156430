package cn.welviren.customer.bean.common

/**
 * 后台设置 课程设置
 */
data class SaasClubSettingsBean(
    var subscribeTimeType:Int? = 0              /* 预约课程表的时间粒度配置信息 0:5分钟  1:10分钟 2:15分钟 3:30分钟 4:45分钟 5:整小时 */
){
    /**
     * 返回 subscribeTimeType 对应的课程表每块时间段粒度 __分钟
     */
    fun obtainTimeBlockStep():Int{
        // A null or unknown subscribeTimeType falls back to 15 minutes, the same as type 2.
        return when(subscribeTimeType){
            0 -> 5
            1 -> 10
            2 -> 15
            3 -> 30
            4 -> 45
            5 -> 60
            else -> 15
        }
    }
}
