/*
 * View contract extending IBaseView that receives a read-only list of CLessonBean, or null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.CLessonBean

interface MCLessonList : IBaseView
{

    fun onCLessonList(list: List<CLessonBean>?)

}
