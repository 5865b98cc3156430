/*
 * Callbacks a prize list screen receives: the prize list, the claim result and the pickup store.
 */
package cn.welviren.customer.fragment.self.prize

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.GetActivityRewardStoreBean
import cn.welviren.customer.bean.PrizeStateBean

/**
 * Description : 获取已领取页面Interface IPrizeStateListFragment
 */
interface IPrizeStateListFragment: IBaseView {

    fun onLesson(list: ArrayList<PrizeStateBean>?)

    fun onLessonReward(message:String?)

    //获取收货门店
    fun onLessonRewardStore(store:GetActivityRewardStoreBean?)
}
