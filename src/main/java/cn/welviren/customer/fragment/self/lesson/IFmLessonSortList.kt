/*
 * View callbacks that receive limit info together with a lesson, or the result string of a cancel,
 * which may be null.
 */
package cn.welviren.customer.fragment.self.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.GcourseLimiterInfoBean
import cn.welviren.customer.bean.mine.FmLessonBean

interface IFmLessonSortList : IBaseView {
    fun onLesson(b: GcourseLimiterInfoBean?, ss: FmLessonBean?)
    fun onDataCancel(b: String?)
}
