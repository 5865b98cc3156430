/*
 * Holds one lesson record in mutable fields that mostly default to empty strings or zero. The one
 * method, isfamale, reads only coachSex.
 */
package cn.welviren.customer.bean.mine

/**
 * flagEmpty and the seven strings from subscribeStatus to coachSex are non-null. Every other field
 * accepts null, and eliminateCourseWay alone defaults to -1.
 */
class FmLessonBean(
        var flagEmpty: Int = 0,
        var coachName: String? = "",
        var courseType: Int? = 0,
        var courseName: String? = "",
        var courseDate: String? = "",
        var courseStatus: Int? = 0,
        var startTime: String? = "",
        var id: String? = "",
        var storeId: String? = "",
        var canelTime: String? = "",
        var roomName: String? = "",
        var coachPic: String? = "",
        var pic: String? = "",
        var storeName: String? = "",
        var isarrived: String? = "",

        var subscribeStatus: String = "",
        var clubName: String = "",
        var conty: String = "",
        var notCanelTime: String = "",
        var isCanel: String = "",
        var canleTimeString: String = "",
        var coachSex: String = "",
        var storePhone:String?="",
        var isInQueue:String?="",
        var currInQueueIndex:String?="",
        var totalInQueueCount:String?="",
        var confirmCourseTime:String?="",
        var eliminateCourseWay:Int?=-1
) {

    /**
     * Compares coachSex with "1" exactly, so the empty default or "1 " gives false.
     */
    fun isfamale() = coachSex == "1"
}
