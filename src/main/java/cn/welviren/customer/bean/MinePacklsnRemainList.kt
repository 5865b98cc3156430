/*
 * Plain holder for a course's name, type, image, and remaining versus total use counts.
 */
package cn.welviren.customer.bean

data class MinePacklsnRemainList(
        var flagEmpty: Int = 0,
        var courseName: String? = "",
        var courseTypeName: String? = "",
        var imageUrl: String? = "",
        var frequency: Int? = 0,
        var frequencySum: Int? = 0
)
