/*
 * Holds a locker's number, id and emptyFlag, all nullable.
 */
package cn.welviren.customer.bean.home

class LockerTypeBean(
        var lockerNum: String? = "",
        var lockerId: String? = "",
        var emptyFlag: Int? = 0) {
}
