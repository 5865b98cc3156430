/*
 * View contract extending IBaseView with two callbacks, each taking a nullable CoachLessonBean
 * list: one for lessons, one for recommendations.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.CoachLessonBean

interface MBLessonList : IBaseView
{
    fun onLessonList(list: List<CoachLessonBean>?)

    fun onRecommendLessonList(list: List<CoachLessonBean>?)
}
