package cn.welviren.customer.bean.home

import org.joda.time.DateTime

//教练排期表 日期item
data class DateItem(
        val dateTime: DateTime? = null,
        var enable: Boolean = false,
        var emptyFlag: Int? = 0,
        var appointType: Int? = -1,
        val outDate: String? = "",
        val tabIndex: Int? = 0,
        var flag: Int = 0
)
