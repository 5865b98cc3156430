/*
 * Declares the view callbacks for the settings screen: a list of setting beans and a lesson
 * string.
 */
package cn.welviren.customer.ui.mine.setting

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.MineSettingManagerBean

interface IMineSettingManager : IBaseView {
    fun onLessonMag(list: ArrayList<MineSettingManagerBean>?)

    fun onLesson(lesson: String?)
}
