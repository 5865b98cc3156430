/*
 * Sends three coin-related home API requests for a receive dialog, each launched in baseScope, and
 * passes the outcome to the attached view v. Success is delivered only when v implements the
 * callback interface that request needs. Any other case, including success on a view without that
 * interface, goes to v.onFailed with the error and code.
 */
package cn.welviren.customer.util.dialog.receive

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.ui.index.IAdCoinView
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.repo.CSApiFactory

class ReceiveCoinDialogPresenter : BasePresenter<IBaseView>() {

    fun homeReadyReceiveFinish() {
        baseScope.launchWhenCreated {
            val receiveFinish = api { CSApiFactory.home.homeReadyReceiveFinish() }
            if (receiveFinish.isSuccess && v is IAdCoinView) {
                (v as IAdCoinView).onCoinFinish(receiveFinish.result)
            } else {
                v.onFailed(receiveFinish.e, receiveFinish.code)
            }
        }
    }

    fun coinGetDialog(taskId: Long) {
        baseScope.launchWhenCreated {
            val coinGet = api { CSApiFactory.home.coinGet(taskId) }
            // Unlike the other two requests, this one reports success through IBaseDataView.onData
            // rather than IAdCoinView.
            if (coinGet.isSuccess && v is IBaseDataView) {
                (v as IBaseDataView).onData(coinGet.result)
            } else {
                v.onFailed(coinGet.e, coinGet.code)
            }
        }
    }


    //任务一键领取
    fun packUpAllTaskCoin() {
        baseScope.launchWhenCreated {
            val allGet = api { CSApiFactory.home.coinAllGet() }
            if (allGet.isSuccess && v is IAdCoinView) {
                (v as IAdCoinView).onAllCoinTask(allGet.result)
            } else {
                v.onFailed(allGet.e, allGet.code)
            }
        }
    }

}
