/*
 * Reports a class's lesson list and its calendar date strings back to the view.
 */
package cn.welviren.customer.ui.mine.my_class

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.FmLessonBean

interface IMyClassCurriculum : IBaseView {
    fun onLessonCurriculum(b : MutableList<FmLessonBean>?)
    fun onLessonCalendar(b : List<String>?)
}
