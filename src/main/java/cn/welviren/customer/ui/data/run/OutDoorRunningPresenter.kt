/*
 * Requests outdoor running data, sport-data share info and third-party account manager entries
 * from the data API. Each request runs in a coroutine launched once the scope is at least created.
 * A result is cast to its bean type and handed to the attached view only when the call succeeded
 * and the view implements the matching callback interface. In every other case the view's onFailed
 * receives the resource error and code.
 */
package cn.welviren.customer.ui.data.run

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MainSportDataShareWrapper
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.bean.mine.OutDoorRunningBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.ui.data.share.IUsrSportDataShare

class OutDoorRunningPresenter : BasePresenter<IBaseView>() {


    /**
     * pageNum is forwarded unchanged to getExerciseList, so callers keep track of which page to
     * ask for next.
     */
    fun getGuDongRunningData(pageNum: Int) {
        baseScope.launchWhenCreated {
            val resource = api { CSApiFactory.data.getExerciseList(pageNum) }
            val view = v

            if (resource.isSuccess && view is IOutDoorRunning) {
                view.onLesson(resource.result as ArrayList<OutDoorRunningBean>)
            } else {
                view.onFailed(resource.e, resource.code)
            }
        }
    }

    /**
     * 分享运动数据
     */
    fun dataSportShare(shareType: Int, targetDate: String? = null, exerciseId: String? = null) {
        // targetDate and exerciseId default to null and are passed by name alongside shareType.
        baseScope.launchWhenCreated {
            val resource = api {
                // the first two parameters keep their defaults
                CSApiFactory.data.sportDataShare(shareType = shareType, targetDate = targetDate, exerciseId = exerciseId)

            }
            val view = v

            // Success is delivered through IUsrSportDataShare, not IOutDoorRunning, so the
            // attached view must implement that interface to receive the wrapper.
            if (resource.isSuccess && view is IUsrSportDataShare) {
                view.onSportDataShare(resource.result as MainSportDataShareWrapper)
            } else {
                view.onFailed(resource.e, resource.code)
            }

        }
    }
    /**
     * Fetches the third-party account list; its result arrives through onLessonMag rather than
     * onLesson.
     */
    fun getThirdDockAccountManager(){
        baseScope.launchWhenCreated {
           val resource = api { CSApiFactory.data.getAccountManager() }
            val view = v

            if (resource.isSuccess && view is IOutDoorRunning) {
                view.onLessonMag(resource.result as ArrayList<MineSettingManagerBean>)
            } else {
                view.onFailed(resource.e, resource.code)
            }
        }
    }
}
