/*
 * Loads a member's lesson calendar for a given year and month, and the member's booked lessons for
 * a date and page, both through CSApiFactory.mine with the business user id from CSLocalRepo. Each
 * request runs in baseScope.launchWhenCreated inside the api wrapper. A successful result goes to
 * the view only when it implements IMyClassCurriculum. Every other case is reported through
 * onFailed with the error and code.
 */
package cn.welviren.customer.ui.mine.my_class

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

class MyClassCurriculumPresenter: BasePresenter<IBaseView>() {


    /**
     * 获取会员有课日历
     */
    fun getMyClassCurriculum(serachYear: String, serachMonth: String) {
        baseScope.launchWhenCreated {
            val api = api {
                CSApiFactory.mine.getMainClassCurriculum(CSLocalRepo.userIdBusi(), serachYear, serachMonth)
            }
            // A successful response also falls through to onFailed when the view does not
            // implement IMyClassCurriculum.
            if (api.isSuccess && v is IMyClassCurriculum) {
                (v as IMyClassCurriculum).onLessonCalendar(api.result)
            } else {
                v.onFailed(api.e, api.code)
            }
        }
    }

    /**
     * 获取会员预约课程列表
     */
    fun getMemberSubscribeCurriculum(searchDate: String, pageNum: Int) {
        baseScope.launchWhenCreated {
            val api = api {
                CSApiFactory.mine.getMemberSubscribeCurriculum(CSLocalRepo.userIdBusi(), searchDate, pageNum, "100")
            }
            if (api.isSuccess && v is IMyClassCurriculum) {
                (v as IMyClassCurriculum).onLessonCurriculum(api.result)
            } else {
                v.onFailed(api.e, api.code)
            }
        }
    }


}
