/*
 * Each method launches a coroutine on baseScope and runs one request through CSApiFactory.dataD
 * inside api. When the call succeeds and the view implements OyxDataView, the resulting list goes
 * to the view's onData. Any other outcome goes to onFailed with the result's error and code. A
 * successful call on a view that lacks OyxDataView is therefore reported as a failure.
 */
package cn.welviren.customer.ui.data.lesson

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.repo.CSApiFactory

class DataPresenter : BasePresenter<IBaseView>() {


    fun dataOyx(dateType: Int, pageNum: Int) {
        baseScope.launchWhenCreated {

            val result = api {
                CSApiFactory.dataD
                        .dataOyx(dateType = dateType, pageNum = pageNum)
            }

            if (result.isSuccess && v is OyxDataView) {
                (v as OyxDataView).onData(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun dataCoachGroup(dateType: Int, pageNum: Int, lType: Int) {
        baseScope.launchWhenCreated {

            val result = api {
                CSApiFactory.dataD.run {
                    // lType 1 relies on dataCoachOrGroup's default url; every other value,
                    // including 0, requests curriculumExerciseList instead.
                    if (lType == 1) {
                        dataCoachOrGroup(
                                dateType = dateType,
                                pageNum = pageNum
                        )
                    } else {

                        dataCoachOrGroup(
                                url = "dataAnalysis/curriculumExerciseList",
                                dateType = dateType,
                                pageNum = pageNum
                        )
                    }
                }
            }

            if (result.isSuccess && v is OyxDataView) {
                (v as OyxDataView).onData(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun dataCoachSwimLsn(dateType: Int, pageNum: Int) {
        baseScope.launchWhenCreated {

            val result = api {
                CSApiFactory.dataD.run {
                    this.dataSwimlsn(dateType = dateType, pageNum = pageNum)
                }
            }

            if (result.isSuccess && v is OyxDataView) {
                (v as OyxDataView).onData(ArrayList(result.result ?: listOf()))
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }
}
