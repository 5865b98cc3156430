/*
 * View callback extending IBaseView that receives a nullable list of strings.
 */
package cn.welviren.customer.ui.home.lesson

import cn.welviren.customer.base.IBaseView

/**
 * describe : 可约课程时间列表
 */
interface GLessonDateList : IBaseView {
    fun onData(b: List<String>?)
}
