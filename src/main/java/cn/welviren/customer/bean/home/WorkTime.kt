/*
 * One opening-hours entry; type picks the weekday or weekend group.
 */
package cn.welviren.customer.bean.home

data class WorkTime(val endTime: String, val startTime: String, val type: Int){


}
