/*
 * Loads the current user's medal list and a single medal's detail, and passes each result to a
 * view callback or reports the error and code through onFailed.
 */
package cn.welviren.customer.ui.mine.medal

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IGzActivityMarathonDialog
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

class MyMedalLayoutPresenter : BasePresenter<IMainMedal>() {

    fun getMyMedal() {
        baseScope.launchWhenCreated {
            // The user id is read from CSLocalRepo inside the api block.
            val resource = api { CSApiFactory.mine.getMyMedal(CSLocalRepo.userIdBusi()) }
            if (resource.isSuccess && v is IMainMedal) {
                (v as IMainMedal).onLesson(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    fun getMyMedalDetail(activityMedalId: String) {
        baseScope.launchWhenCreated {
            val resource = api { CSApiFactory.mine.getMyMedalDetail(activityMedalId) }
            // Although this presenter is typed for IMainMedal, the detail reaches only a view that
            // also implements IGzActivityMarathonDialog. Any other view gets onFailed even on
            // success.
            if (resource.isSuccess && v is IGzActivityMarathonDialog) {
                (v as IGzActivityMarathonDialog).onLessonInfo(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }
}
