/*
 * View contract extending IBaseView whose single callback receives one group lesson detail bean,
 * which may be null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.GroupLessonDetailBean

interface CGLessonDetail : IBaseView
{

    fun onCLessonDetail(bean: GroupLessonDetailBean?)

}
