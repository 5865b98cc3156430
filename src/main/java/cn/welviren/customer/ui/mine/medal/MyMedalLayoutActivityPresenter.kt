/*
 * Loads one activity medal's detail by its id and passes it to an IGzActivityMarathonDialog view,
 * or reports the error and code through onFailed.
 */
package cn.welviren.customer.ui.mine.medal

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IGzActivityMarathonDialog
import cn.welviren.customer.repo.CSApiFactory

class MyMedalLayoutActivityPresenter : BasePresenter<IGzActivityMarathonDialog>() {


    fun getMyMedalDetail(activityMedalId: String) {
        baseScope.launchWhenCreated {
            val resource = api { CSApiFactory.mine.getMyMedalDetail(activityMedalId) }
            // Only activityMedalId is sent here, with no user id.
            if (resource.isSuccess && v is IGzActivityMarathonDialog) {
                (v as IGzActivityMarathonDialog).onLessonInfo(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }
}
