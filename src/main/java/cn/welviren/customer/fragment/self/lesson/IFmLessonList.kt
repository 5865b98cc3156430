/*
 * Presenter callbacks for a lesson list: a page of lessons, which may be null, and the confirm and
 * cancel results.
 */
package cn.welviren.customer.fragment.self.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.FmLessonBean

interface IFmLessonList : IBaseView {
    fun onLesson(b: MutableList<FmLessonBean>?)
    fun onConfirm(b: String)
    fun onCancel(b: String)
}
