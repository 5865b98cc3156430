/*
 * Requests dialog data for one medal and the current user, then passes it to the attached view or
 * reports the error and code through onFailed.
 */
package cn.welviren.customer.ui.mine.medal

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

class MyMedalDialogPresenter : BasePresenter<IMainMedalDialog>() {

    fun getMyMedalDialog(medalId: String, type: Int) {
        baseScope.launchWhenCreated {
            val resource = api { CSApiFactory.mine.getMyMedalDialog(medalId, type, CSLocalRepo.userIdBusi()) }
            // A successful response still goes to onFailed if the view does not implement
            // IMainMedalDialog.
            if (resource.isSuccess && v is IMainMedalDialog) {
                (v as IMainMedalDialog).onLesson(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }
}
