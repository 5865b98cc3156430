/*
 * View contract extending IBaseView that receives one CoachLessonBean, which may be null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.CoachLessonBean

interface MCoachDetail : IBaseView
{
    fun coachDetail(bean: CoachLessonBean?)
}
