package cn.welviren.customer.bean

/**
 * Flags default to -1 meaning unknown, so 0 is a real setting.
 */
data class GetSubscribeSetup(
    //取消公开课是否需要返还额度（-1 未知，0 不返还、1 返还）
    var eliminateCourseWay: Int? = -1,

    //确定约群体课季卡服务完成（-1 未知，0-》消耗一次，1-》不消耗）
    var confirmGroupcourseWay: Int? = -1,

    //取消游泳课程是否需要返还次数（-1 未知，0 不返还、1 返还）
    var eliminateSwimCourseWay: Int? = -1,

    var limitTime: String? = "",

    //可约天数 0,1,2,3,4,5,6,7
    var subscribeDay: Int? = 0
)
