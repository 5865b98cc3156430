/*
 * Fetches one page of exercise history for a date type and hands the result or failure to the
 * attached view.
 */
package cn.welviren.customer.ui.data.sport_history

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.BaseResource
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.ui.data.expend.IExpendDataDetailView

/**
 * desc   : 运动记录
 */
class UserDataSportHistoryPresenter : BasePresenter<IExpendDataDetailView>() {


    /**
     * 获取运动记录列表, 每页 20 条
     *
     *  dateType  日期类型
     *  page  页码
     */
    fun getMyClassCurriculum(dateType: Int, page: Int) {
        baseScope.launchWhenCreated {
            // The page size goes to the request as the string "20".
            val res = api { CSApiFactory.data.getDataExHistory(dateType, page, "20") }
            val view = v
            // A failed request, or a view that is not IExpendDataDetailView, goes to onFailed with
            // the error and code.
            if (res.isSuccess() && view is IExpendDataDetailView) view.onLesson(res.result) else view.onFailed(res.e, res.code)
        }
    }

}
