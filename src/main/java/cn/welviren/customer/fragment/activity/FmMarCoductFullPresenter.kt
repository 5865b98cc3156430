/*
 * Fetches one page of the activity list inside a coroutine scope, passing a successful result to a
 * view implementing IFmGetActivityList and anything else to onFailed with its error and code.
 */
package cn.welviren.customer.fragment.activity

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.repo.CSApiFactory

class FmMarCoductFullPresenter : BasePresenter<IBaseView>() {
    /**
     * 获取活动列表
     * */
    fun fmGetActivityList(pageNum:Int) {
        baseScope.launchWhenCreated {
            val resource  = api { CSApiFactory.mine.getActivityList(pageNum) }
            if (resource.isSuccess && v is IFmGetActivityList) {
                (v as IFmGetActivityList).onLesson(resource.result)
            } else v.onFailed(resource.e, resource.code)
        }
    }
}
