/*
 * View contract receiving an AppCoinTaskActionTypeBean via onLesson and a string result via
 * onDataTaskLesson.
 */
package cn.welviren.customer.ui.home.daily_share

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.AppCoinTaskActionTypeBean

interface IShareDialogCoinTask : IBaseView{

    fun onLesson(b: AppCoinTaskActionTypeBean?)

    //领取奖励成功
    fun onDataTaskLesson(b: String?)

}
