/*
 * Holds mutable lesson-use values as a data class, so equality, copy and toString cover every
 * constructor field.
 */
package cn.welviren.customer.bean.mine

/**
 * All parameters have defaults, giving a no-argument JVM constructor; only startTime and clubLogo
 * may be null.
 */
data class LessonUseBean(
        var flagEmpty: Int = 0,
        var subscribeType: String = "",
        var subscribeTime: String = "",
        var courseCount: String = "",
        var hangStartTime: String = "",
        var hangEndTime: String = "",
        var subscribeContent: String = "",
        var courseDate:String="",
        var startTime:String?="",
        var updateTime:String = "",
        var updateContent: String = "",
        var updateType:String = "",
        var showerId: String = "",
        var clubName: String = "",
        var clubLogo:String? = "",
        var frequency:Int = 0,
        var showerStatus:Int = 0,
        var isUse: String = "")
