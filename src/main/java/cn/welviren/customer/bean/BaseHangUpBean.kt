/*
 * Holds message texts, a store phone, and hang start and end times.
 */
package cn.welviren.customer.bean

class BaseHangUpBean(
    val message: String = "",
    val msg: String = "",
    val storePhone: String = "",
    val hangStartTime: String = "",
    val hangEndTime: String = ""
) {
}
