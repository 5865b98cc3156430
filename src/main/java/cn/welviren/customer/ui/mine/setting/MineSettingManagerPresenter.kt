/*
 * Runs account-setting and activity requests in the base scope, each through the api wrapper
 * around CSApiFactory.data. Results go to the attached view, but only when it implements
 * IMineSettingManager or IUserMarathonInfo. A failed request reaches onFailed with the error and
 * code. The outdoor-run lookup reuses the account-manager request and reports through a
 * caller-supplied lambda instead of the view.
 */
package cn.welviren.customer.ui.mine.setting

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mar.MarathonKingInfoBean
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.util.IUserMarathonInfo

class MineSettingManagerPresenter : BasePresenter<IBaseView>() {

    //解除第三方对接授权
    fun getThirdDockUnauthorizedGd(accountId: String) {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.data.unAuthOrizedGd(accountId)
            }
            if (res.isSuccess && v is IMineSettingManager) {
                (v as IMineSettingManager).onLesson(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

    /** 获取账户管理 */
    fun getAccoutManager() {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.data.getAccountManager()
            }
            if (res.isSuccess && v is IMineSettingManager) {
                (v as IMineSettingManager).onLessonMag(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

    /**
     * 获取室外跑配置数据
     */
    fun obtainOutsideRunSettings(onSettings: (MineSettingManagerBean?) -> Unit) {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.data.getAccountManager()
            }
            // A failed request yields null, so the callback runs exactly once per call.
            if (!res.isSuccess) {
                onSettings(null)
                return@launchWhenCreated
            }

            // 取第一个 dataSource 为 0 的配置
            val opts = (res.result as ArrayList<MineSettingManagerBean>?)?.firstOrNull { it.dataSource == 0 }
            onSettings(opts)
        }
    }

    /** 获取活动资料 */
    fun getActivityInfoWeb(activityId: String) {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.data.getActivityInfo(activityId = activityId)
            }
            if (res.isSuccess && v is IUserMarathonInfo) {
                (v as IUserMarathonInfo).onLessonInfo(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }


}
