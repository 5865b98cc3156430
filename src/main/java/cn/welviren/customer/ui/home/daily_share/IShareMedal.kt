/*
 * View contract with separate regular and activity medal share results, both nullable
 * LddShareMedalBean.
 */
package cn.welviren.customer.ui.home.daily_share

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.LddShareMedalBean

interface IShareMedal : IBaseView{

    fun onLesson(b: LddShareMedalBean?)

    fun onActivityLesson(b: LddShareMedalBean?)

}
