/*
 * Presenter that loads an activity's club list and its details through CSApiFactory. Each method
 * starts a coroutine on baseScope and awaits the api call. On success it casts the attached view
 * to a callback interface and passes it the result as the expected bean. The else branch calls
 * onFailed with the error and code, and this also happens when a call succeeds but the view does
 * not implement that interface.
 */
package cn.welviren.customer.ui.activity

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MarathonKingBean
import cn.welviren.customer.bean.mar.MarathonKingInfoBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.util.IUserMarathonInfo

/**
 * 活动列表
 */
class MainMarathonKingActivityPresenter : BasePresenter<IBaseView>() {

    /**
     * 获取服务门店列表
     */
    fun getActivityClubList(activityId: String) {
        baseScope.launchWhenCreated {
            val https = api { CSApiFactory.data.getActivityClubList(activityId = activityId) }
            if (https.isSuccess && v is IUserMarathonActivity) {
                (v as IUserMarathonActivity)
                        .onLessonClubList(https.result as MarathonKingBean)
            } else {
                v.onFailed(https.e, https.code)
            }
        }
    }

    /**
     * Delivers the result to IUserMarathonActivity.onLessonInfo.
     */
    fun getActivityInfo(activityId: String) {
        baseScope.launchWhenCreated {
            val https = api { CSApiFactory.data.getActivityInfo(activityId = activityId) }
            if (https.isSuccess && v is IUserMarathonActivity) {
                (v as IUserMarathonActivity)
                        .onLessonInfo(https.result as MarathonKingInfoBean)
            } else {
                v.onFailed(https.e, https.code)
            }
        }
    }


    fun getActivityInfoWeb(activityId: String) {
        baseScope.launchWhenCreated {
            // Calls the same endpoint as getActivityInfo. Only the receiving interface differs:
            // here it is IUserMarathonInfo.
            val https = api { CSApiFactory.data.getActivityInfo(activityId = activityId) }
            if (https.isSuccess && v is IUserMarathonInfo) {
                (v as IUserMarathonInfo).onLessonInfo(https.result as MarathonKingInfoBean)
            } else {
                v.onFailed(https.e, https.code)
            }
        }
    }

}
