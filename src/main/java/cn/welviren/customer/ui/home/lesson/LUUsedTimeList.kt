/*
 * View callbacks extending IBaseView, one for a nullable UUsedTimeBean result and one for a
 * nullable AppCoinTaskActionTypeBean result.
 */
package cn.welviren.customer.ui.home.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.AppCoinTaskActionTypeBean
import cn.welviren.customer.bean.UUsedTimeBean

/**
 * describe : 课程限时充值列表
 */
interface LUUsedTimeList : IBaseView {

    fun onUUsedTimeList(b: UUsedTimeBean?)

    fun onLesson(b: AppCoinTaskActionTypeBean?)
}
