/*
 * View callbacks that receive outdoor running exercise pages and third-party account manager
 * entries; each list may be null.
 */
package cn.welviren.customer.ui.data.run

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.bean.mine.OutDoorRunningBean

interface IOutDoorRunning : IBaseView {

    fun onLesson(b: ArrayList<OutDoorRunningBean>?)

    fun onLessonMag(b: ArrayList<MineSettingManagerBean>?)

}
