package cn.welviren.customer.bean.ad

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class AppAdBean(
        var adImage: String = "",
        var adName: String = "",
        var adType: Int = 0,
        var adUrl: String? = "",
        var createTime: String = "",
        var createUser: String = "",
        var deleted: Boolean = false,
        var endTime: String = "",
        var id: Long = 0,
        var jumpType: Int = 0,
        var positionId: Int = 0,
        var positionName: String = "",
        var showtime: Int? = 0,

        var skip: Int = 0,
        var startTime: String = "",
        var updateTime: String = "",


        var activityId: String = "",
        var activityName: String = "",
)
{
    /**
     * Only the value 1 counts as skippable; the default 0 and any other value return false.
     */
    fun isSkip() : Boolean { return skip == 1 }
}
