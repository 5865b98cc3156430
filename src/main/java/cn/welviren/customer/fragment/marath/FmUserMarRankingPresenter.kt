/*
 * Sends three ranking requests through CSApiFactory.data inside baseScope coroutines and passes
 * each result to the attached view. A successful result is cast to the bean type its request
 * expects and goes to the matching IFmMarDataRanking callback. Any other outcome goes to onFailed
 * with the result's error and code.
 */
package cn.welviren.customer.fragment.marath

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.FmUserDataRankingBean
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mar.MarathonMeKingAllBean
import cn.welviren.customer.bean.mar.MarathonMemberKingAllBean
import cn.welviren.customer.bean.req.ReqMeRanking
import cn.welviren.customer.bean.req.ReqMemberRankingList
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.util.CSLogger

class FmUserMarRankingPresenter : BasePresenter<IBaseView>() {

    /**
     * 获取马拉松数据排名
     */
    fun getDataAnalysisRankingList(storeId: String, rankingType: Int, timeType: Int, pageNum: Int) {
        CSLogger.e(this,"getDataAnalysisRankingList ranktype: ${rankingType}")
        baseScope.launchWhenCreated {
            val result = api { CSApiFactory.data.getDataAnalysisRankingList(storeId, rankingType, timeType,pageNum)}
            // The success branch needs a successful result and a view that implements
            // IFmMarDataRanking. A successful call reaching a plain IBaseView still goes to
            // onFailed, with whatever e and code that result carries.
            if (result.isSuccess && v is IFmMarDataRanking) {
                (v as IFmMarDataRanking).onLesson(result.result as FmUserDataRankingBean)
            }
            else v.onFailed(result.e, result.code)
        }
    }

    fun getMemberRankingList(b:ReqMemberRankingList){
        CSLogger.e(this,"getDataAnalysisRankingList ranktype: \$")
        baseScope.launchWhenCreated {
            // The request object b is passed unchanged to getMemberRankingAll. The result is cast
            // to ArrayList<MarathonMemberKingAllBean> without checking the element type.
            val result = api { CSApiFactory.data.getMemberRankingAll(b)}
            if (result.isSuccess && v is IFmMarDataRanking) {
                (v as IFmMarDataRanking).onLessonRanKingAll(result.result as ArrayList<MarathonMemberKingAllBean>)
            }
            else v.onFailed(result.e, result.code)
        }
    }

    fun getMeRankingList(b: ReqMeRanking){
        baseScope.launchWhenCreated {
            val result = api { CSApiFactory.data.getMeRankingAll(b)}
            if (result.isSuccess && v is IFmMarDataRanking) {
                (v as IFmMarDataRanking).onLessonRanKingMe(result.result as MarathonMeKingAllBean)
            }
            else v.onFailed(result.e, result.code)
        }
    }


}
