/*
 * View callback extending IBaseView that receives a nullable list of LessonACoachBean items.
 */
package cn.welviren.customer.ui.home.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.LessonACoachBean

/**
 * describe : 私教课列表
 */
interface LessonCoachList : IBaseView {
    fun onCoachLesson(b: List<LessonACoachBean>?)
}
