/*
 * Holds a locker's name, which defaults to empty.
 */
package cn.welviren.customer.bean.home

class LockerDetailBean(
        val name: String? = "") {
}
