/*
 * View callbacks extending IBaseView: one takes a nullable string, the other a nullable
 * CoachLessonBean list.
 */
package cn.welviren.customer.ui.home.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.CoachLessonBean

/**
 * describe : 选种某个 时间点：教练数列表
 */
interface LCoachList : IBaseView {

    fun onCheck(b: String?)

    fun onCoachList(b: List<CoachLessonBean>?)
}
