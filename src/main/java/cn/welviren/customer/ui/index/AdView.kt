/*
 * Declares the callbacks that a launch-screen view implements for ad, course medal, check-in, task
 * and run-coin results. Every parameter is nullable, so implementers must handle null.
 */
package cn.welviren.customer.ui.index

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.ad.AppActivityMedalBean
import cn.welviren.customer.bean.ad.AppAdBean
import cn.welviren.customer.bean.home.CoinTaskListBean

interface AdView : IBaseView {
    //广告
    fun onDataList(ads: List<AppAdBean>?)

    //课程
    fun onLessonMedal(medal:AppActivityMedalBean?)
    //打卡
    fun onDataCoin7Day(value:Boolean?)
    //任务
    fun onCoinTask(list:List<CoinTaskListBean>?)

    //上传跑步记录获得的运动币
    fun onDataCoin(coin: String?)
}
