/*
 * View callback extending IBaseView that receives a nullable mutable list of GroupLessonBean
 * items.
 */
package cn.welviren.customer.ui.home.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.GroupLessonBean

/**
 * describe : 团课列表
 */
interface LessonGroupList : IBaseView {
    fun onGroupLesson(b: MutableList<GroupLessonBean>?)
}
