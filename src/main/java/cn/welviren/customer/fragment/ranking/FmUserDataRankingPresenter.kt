/*
 * Fetches ranking data through the data API in a coroutine launched once the scope is at least
 * created, and passes the result back to the attached view.
 */
package cn.welviren.customer.fragment.ranking

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.FmUserDataRankingBean
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.repo.CSApiFactory

class FmUserDataRankingPresenter : BasePresenter<IBaseView>() {

    /**
     * 功能排行
     */
    fun getDataAnalysisRankingList(
        storeId: String, rankingType: Int,
        timeType: Int, pageNum: Int
    ) {
        baseScope.launchWhenCreated {
            val res = api { CSApiFactory.data.getDataAnalysisRankingList(storeId, rankingType, timeType, pageNum) }
            // The result goes to onLesson only when the call succeeds and the view implements
            // IFmUserDataRanking; in every other case onFailed receives the response's error and
            // code.
            if (res.isSuccess && v is IFmUserDataRanking) {
                (v as IFmUserDataRanking).onLesson(res.result as FmUserDataRankingBean?)
            } else {
                v!!.onFailed(res.e, res.code)
            }
        }
    }

}
