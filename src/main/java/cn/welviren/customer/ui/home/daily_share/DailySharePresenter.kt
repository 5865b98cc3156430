/*
 * Fetches share and medal data for a home-page daily share screen and passes each result to the
 * attached view. Every method launches a coroutine on baseScope once the owner is created and
 * wraps one network call in api. It delivers the result only when the call succeeds and the view
 * implements the matching callback interface; otherwise it reports the error and code through
 * onFailed.
 */
package cn.welviren.customer.ui.home.daily_share

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.base.IGzActivityMarathonDialog
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.widget.datepicker.CSDateUtils

class DailySharePresenter : BasePresenter<IBaseView>() {

    /**
     * 首页推荐分享 [timestamp] 日期
     * [shareType] 分享类型
     */
    fun getMainShareData(shareType: Int, timestamp: Long) {
        baseScope.launchWhenCreated {
            val resp = api {
                // The same timestamp is sent twice, once in compact and once in dashed format, and
                // the store and user ids are read from local storage at call time.
                CSApiFactory.data.getDataShare(
                    CSLocalRepo.curStoreId(),
                    CSDateUtils.format(timestamp, "yyyyMMdd"),
                    CSLocalRepo.userIdBusi(),
                    shareType,
                    CSDateUtils.format(timestamp, "yyyy-MM-dd")
                )
            }
            // A successful response still goes to onFailed when the view lacks IShareData, so both
            // conditions must hold for onLesson.
            if (resp.isSuccess && v is IShareData) {
                (v as IShareData).onLesson(resp.result)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }

    /**
     * 首页推荐分享 获取勋章 [memberMedalId] 勋章id
     */
    fun getMainShareMedal(memberMedalId: String) {
        baseScope.launchWhenCreated {
            val resp = api {
                CSApiFactory.data.getDataShareMedal(memberMedalId)
            }
            if (resp.isSuccess && v is IShareMedal) {
                (v as IShareMedal).onLesson(resp.result)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }

    /**
     * 分享 勋章 活动
     */
    fun getActivityMainShareMedal(activityMedalId: String, recordId: String?, activityId: String?) {
        baseScope.launchWhenCreated {
            val resp = api {
                CSApiFactory.data.getActivityDataShareMedal(activityMedalId, recordId, activityId)
            }
            // Success goes through onActivityLesson instead of onLesson, so one IShareMedal view
            // can tell activity medals from regular ones.
            if (resp.isSuccess && v is IShareMedal) {
                (v as IShareMedal).onActivityLesson(resp.result)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }

    /**
     * 获取勋章介绍 活动
     */
    fun getMyMedalDetail(activityMedalId: String) {
        baseScope.launchWhenCreated {

            val resp = api {
                // Uses the mine service rather than data, and only IGzActivityMarathonDialog views
                // receive the result.
                CSApiFactory.mine.getMyMedalDetail(activityMedalId)
            }
            if (resp.isSuccess && v is IGzActivityMarathonDialog) {
                (v as IGzActivityMarathonDialog).onLessonInfo(resp.result)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }
}
