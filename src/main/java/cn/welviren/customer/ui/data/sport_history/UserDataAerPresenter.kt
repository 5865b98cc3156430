/*
 * Fetches one exercise history detail asynchronously and routes the result to the attached view.
 */
package cn.welviren.customer.ui.data.sport_history

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.data.UserDataAerobicBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * 有氧运动详情presenter
 */
class UserDataAerPresenter : BasePresenter<IBaseView>() {

    /**
     * Both arguments are passed unchanged to the data API.
     */
    fun getExerciseHistoryDetail(dateIndex: String, exerciseType: String) {
        baseScope.launchWhenCreated {
            val resrc = api {
                CSApiFactory.data.getExerciseHistoryDetail(dateIndex, exerciseType)
            }
            // Success reaches onLesson only when the view implements IUserDataAerobic; otherwise
            // even a successful response goes to onFailed.
            if (resrc.isSuccess && v is IUserDataAerobic) {
                (v as IUserDataAerobic).onLesson(resrc.result as UserDataAerobicBean)
            } else {
                v.onFailed(resrc.e, resrc.code)
            }
        }
    }
}
