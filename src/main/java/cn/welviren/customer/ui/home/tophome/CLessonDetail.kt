/*
 * View contract extending IBaseView whose callback receives one CLessonBean, which may be null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.CLessonBean

interface CLessonDetail : IBaseView
{

    fun onCLessonDetail(bean: CLessonBean?)

}
