/*
 * View contract receiving one possibly null SunpigDailyShareBean through onLesson.
 */
package cn.welviren.customer.ui.home.daily_share

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.SunpigDailyShareBean

interface IShareData : IBaseView {

    fun onLesson(b: SunpigDailyShareBean?)

}
