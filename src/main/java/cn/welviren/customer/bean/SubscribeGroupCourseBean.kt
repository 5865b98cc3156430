/*
 * Holds a store phone, two time strings and a queue index defaulting to -1.
 */
package cn.welviren.customer.bean

class SubscribeGroupCourseBean(
    var storePhone: String? = "",
    var hangEndTime: String? = "",
    var hangStartTime: String? = "",
    var currInQueueIndex: Int? = -1
)
