/*
 * Loads data for the "mine" screens through CSApiFactory.mine, with each request run in a
 * baseScope.launchWhenCreated coroutine and wrapped by api { }. Three methods pass a successful
 * result to the attached view only if it implements the matching callback interface; otherwise
 * they call v.onFailed with the error and code. checkMyTmpLocker instead returns a filtered list
 * through its own callback.
 */
package cn.welviren.customer.ui.mine

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.MineCurLockerListBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.ui.mine.product.IMineLockerList

class MyMainMinePresenter : BasePresenter<IBaseView>() {

    fun getMyMainInfo() {
        baseScope.launchWhenCreated {
            val result = api { CSApiFactory.mine.getMyMain() }
            val _v = v
            // A successful response still goes to onFailed when the view does not implement
            // IMainMineFm.
            if (result.isSuccess && _v is IMainMineFm) {
                (v as IMainMineFm).onLesson(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun myLocker(isHistory:Boolean = false) {
        baseScope.launchWhenCreated {
            val result = api {
                // type is 2 for history and 1 otherwise; checkMyTmpLocker and
                // checkMineAssetBoard use the same mapping.
                CSApiFactory.mine.getMyLockerList(
                    stageCode = if (isHistory) { 2 } else 1)
            }
            val _v = v
            if (result.isSuccess && _v is IMineLockerList) {
                (v as IMineLockerList).onLockerList(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun checkMyTmpLocker(isHistory: Boolean = false,onResult: (List<MineCurLockerListBean>) -> Unit) {
        baseScope.launchWhenCreated {
            val result = api {
                CSApiFactory.mine.getMyLockerList(
                    stageCode = if (isHistory) 2 else 1)
            }
            // A failed request yields an empty list, the same as having no matching lockers, so
            // the caller cannot tell the two apart.
            if (!result.isSuccess) {
                onResult(listOf<MineCurLockerListBean>())
                return@launchWhenCreated
            }
            // Keeps only lockerType 2 and turns null names into empty strings; a null result list
            // gives an empty list. For example, types 1, 2 and 2 give two beans.
            val list = result.result?.filter { it ->
                it.lockerType == 2
            }?.map {
                MineCurLockerListBean(
                    it.storeName ?: "",
                    it.lockerNum ?: "",
                    it.areaName ?: "")
            } ?: listOf<MineCurLockerListBean>()
            onResult(list)
        }
    }

    /**
     * 查询我的资产看板
     * @param isHistory 是否查询历史数据
     */
    fun checkMineAssetBoard(isHistory: Boolean) {
        baseScope.launchWhenCreated {
            val result = api {
                CSApiFactory.mine.checkMineAssetBoard(
                    stageCode = if (isHistory) 2 else 1)
            }
            val _v = v
            // As in myLocker, isHistory picks stageCode 2 for history and 1 otherwise.
            if (result.isSuccess && _v is IMineAssetBoard) {
                (v as IMineAssetBoard).onMineAssetBoard(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


}
