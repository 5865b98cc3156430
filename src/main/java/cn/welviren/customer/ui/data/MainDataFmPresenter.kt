/*
 * Presenter that runs three API requests in the lifecycle-bound baseScope, each started once the
 * scope reaches the created state. Each request goes through the api wrapper. If the call succeeds
 * and the view implements the matching callback interface, the result is cast to the expected bean
 * and delivered. Otherwise, including a success for a view without that interface, onFailed gets
 * the result's error and code. One presenter can therefore serve several kinds of view.
 */
package cn.welviren.customer.ui.data

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.data.BodyHistoryDataListBean
import cn.welviren.customer.bean.data.MainDataFmBean
import cn.welviren.customer.bean.data.UserBodyMeasureDetailDataBean
import cn.welviren.customer.bean.req.ReqMDBodyMeasureRecordList
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.data.bm.IUserBodyMeasureView
import cn.welviren.customer.ui.data.bm.IUsrBodyMeasureDetail

class MainDataFmPresenter : BasePresenter<IBaseView>() {

    fun getMainDataAnsOverView() {
        baseScope.launchWhenCreated {
            // Scopes the overview request to the store id held in local storage.
            val res = api { CSApiFactory.data.getMainDataAnalysisOverView(CSLocalRepo.curStoreId()) }
            if (res.isSuccess() && v is IIMainDataFm) {
                (v as IIMainDataFm).onLesson(res.result as MainDataFmBean)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }


    fun mdBodyMeasureRecord(req: ReqMDBodyMeasureRecordList) {
        baseScope.launchWhenCreated {
            // Only pageNum is taken from the request object.
            val res = api { CSApiFactory.data.memberDetailBodyMeasureRecordList(pageNum = req.pageNum) }
            if (res.isSuccess() && v is IUserBodyMeasureView) {
                (v as IUserBodyMeasureView).onLoaded(res.result as MutableList<BodyHistoryDataListBean>)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

    fun bodyMeasureDetail(testId: String) {
        baseScope.launchWhenCreated {
            val rs = api { CSApiFactory.data.bodyMeasureDetail(testId = testId) }
            if (rs.isSuccess() && v is IUsrBodyMeasureDetail) {
                (v as IUsrBodyMeasureDetail).onBMDetail(rs.result as UserBodyMeasureDetailDataBean)
            } else {
                v.onFailed(rs.e, rs.code)
            }
        }
    }
}
