/*
 * Holds one member's course package record with nullable, defaulted fields, and turns its range
 * settings into a Chinese description of which group classes it can book.
 */
package cn.welviren.customer.bean

data class MinePacklsnDetail(
        var flagEmpty: Int = 0,
        var memberCoursePackageId: String? = "",//会员课程包ID
        var coursePackageId: String? = "",//课程包ID
        var productImg: String? = "",//课程包图片
        var courseName: String? = "",//课程名称
        var storeName: String? = "",//门店名称
        var frequencySum: Int? = 0,//购买总次数
        var validDayTotal: Int? = 0,//包的购买天数（从买到失效）
        var deductNum: Int? = 0,//锁定次数
        var frequency: Int? = 0,//剩余次数
        var courseRangeType: Int? = 0,//课程范围（1全部，其他为指定）
        var coursePackageType: Int? = 0,//课程包类型
        var supportCourseNum: Int? = 0,//支持预约多少种课程
        var avlEndTime: String? = "",//结束时间
        var avlStartTime: String? = "",//开始时间
        var supportCourseList: List<PackLsnRangeBean>? = null,//支持预约课程列表
        var enabledState: Int?=0, //是否可以点击
        var indexSelected: Boolean = false//这条目是否在布局中被选中
) {
    fun obtainLsnRange(): String {
        val builder = StringBuilder()
        // Only courseRangeType equal to 1 means every class in the store; null or any other value
        // uses the count text, so supportCourseNum 3 gives 支持预约3种团操课程 and a null count gives 0.
        if (courseRangeType == null || courseRangeType != 1) {
            builder.append("支持预约${supportCourseNum ?: 0}种团操课程")
        } else {
            builder.append("支持预约门店下所有团操课程")
        }
        return builder.toString()
    }
}
