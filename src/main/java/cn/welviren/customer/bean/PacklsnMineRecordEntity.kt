/*
 * Holds one logged change to a course package (a numeric type code, times and before/after values)
 * and turns it into display text: the type code maps to a label, and the suspension start and end
 * are reformatted into one period string.
 */
package cn.welviren.customer.bean

import cn.welviren.customer.widget.datepicker.CSDateUtils

data class PacklsnMineRecordEntity(
        var type: Int? = 0,                //类型：1.修改课程包次数 2.修改上课范围 3.修改课程包开始时间 4.课程包重新激活 5.修改有效天数 6.课程包挂起 7.取消挂起
        var time: String? = "",           //操作时间
        var coursePackageName: String? = "",  //课程包名
        var up: String? = "",                 //原来总数
        var sy: String? = "",                 //剩余次数
        var modifFront: String? = "",         //原来的课程包数或上课范围，或修改前开始时间/有效天数，或挂起日期
        var modifAfter: String? = "",          //修改后课程包数或上课范围或修改后开始时间/有效天数
        var remarks: String? = "",            //系统自动返回数据
        var hangStartTime:String?="",         //挂起开场时间
        var hangEndTime:String?="" ,          //挂起结束时间
) {
    //类型：1.修改课程包次数 2.修改上课范围 3.修改课程包开始时间 4.课程包重新激活 5.修改有效天数 6.课程包挂起 7.取消挂起
    fun obtainTypeName(): String {
        // Codes 8 to 14 go beyond the field's comment list; 11, like any other unlisted code or
        // null, falls to the unknown label.
        return when (type) {
            1 -> "修改课程包次数"
            2 -> "修改上课范围"
            3 -> "修改课程包开始时间"
            4 -> "课程包重新激活"
            5 -> "修改有效天数"
            6 -> "课程包挂起"
            7 -> "取消挂起"
            8 -> "课程预约"
            9 -> "取消预约"
            10 -> "过期系统核销"
            12 -> "排队上课"
            13 -> "取消排队"
            14 -> "排队失败"
            else -> "未知状态"
        }
    }

    fun obtainHangPeriod(): String {
        // Both ends are parsed and re-printed with the same yyyy-MM-dd pattern, then joined by a
        // hyphen, so the result reads start-end.
        var ret:String= CSDateUtils.format(CSDateUtils.parse(hangStartTime,"yyyy-MM-dd").time,"yyyy-MM-dd")+"-"+
                        CSDateUtils.format(CSDateUtils.parse(hangEndTime,"yyyy-MM-dd").time,"yyyy-MM-dd")
        return ret
    }

}
