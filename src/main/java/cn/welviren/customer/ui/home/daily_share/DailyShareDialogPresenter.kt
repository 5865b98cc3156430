/*
 * Requests a coin task's action type and claims a task's coins through the home API, each inside
 * baseScope.launchWhenCreated, and passes the outcome to the attached view.
 */
package cn.welviren.customer.ui.home.daily_share

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.AppCoinTaskActionTypeBean
import cn.welviren.customer.repo.CSApiFactory

class DailyShareDialogPresenter:BasePresenter<IBaseView>(){

    fun getCoinTaskActionType(actionType:String){
        baseScope.launchWhenCreated {
            val resource = api {
                CSApiFactory
                    .home
                    .getCoinTaskActionType(actionType = actionType)
            }
            resource.apply {
                // A failed request or a view that does not implement IShareDialogCoinTask both end
                // in onFailed with the resource's error and code, so a successful result can still
                // be reported as a failure.
                if (!isSuccess() || v !is IShareDialogCoinTask) {
                    v.onFailed(e,code)
                }else{
                    (v as IShareDialogCoinTask).onLesson(result as AppCoinTaskActionTypeBean)
                }
            }
        }
    }

    fun coinGetDialog(taskId:Long){
        baseScope.launchWhenCreated {
            val resource = api {
                CSApiFactory
                    .home.coinGet(taskId)
            }
            resource.apply {
                // Same routing as above, but on success the claim result goes to onDataTaskLesson
                // as a String.
                if (!isSuccess() || v !is IShareDialogCoinTask) {
                    v.onFailed(e,code)
                }else{
                    (v as IShareDialogCoinTask).onDataTaskLesson(result as String)
                }
            }
        }
    }
}
