package cn.welviren.customer.bean

/**课程限流信息*/
class GcourseLimiterInfoBean(
    var clubId: String? = "",
    var storeId: String? = "",

    //是否开启团课限制（0未开启，1开启）
    var rateLimitEnable: Int? = -1,

    //受限制条件（0按周，1按月，2预约后受限，3不受限）
    //-1 表示还没对此字段赋值
    var rateLimiterType: Int? = -1,
    //允许约课限制的数量
    var rateLimiter: Int? = 0,
    //已经约课限制的数量
    var subedRateLimiter: Int? = 0

)
