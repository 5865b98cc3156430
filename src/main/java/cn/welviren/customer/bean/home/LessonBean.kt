/*
 * Holds a list item's flagEmpty marker and url, both with defaults.
 */
package cn.welviren.customer.bean.home

class LessonBean(
        val flagEmpty: Int = 0,
        val url : String="") {
}
