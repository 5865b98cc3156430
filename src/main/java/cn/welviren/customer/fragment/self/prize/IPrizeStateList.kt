/*
 * View callbacks for a lesson-style list, plus confirm and cancel results.
 */
package cn.welviren.customer.fragment.self.prize

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.FmLessonBean

interface IPrizeStateList: IBaseView {
    fun onLesson(list: List<FmLessonBean>?)

    fun onConfirm(message:String?)

    fun onCancel(message: String?)
}
