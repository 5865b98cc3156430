/*
 * Fetches member lessons and activity-reward data from the remote mine API and reports the results
 * to the attached view. Each method launches a coroutine on baseScope once the scope is created,
 * runs the request through api, and checks the returned result. On success, the payload is cast to
 * the expected type and handed to the view, but only if the view implements IPrizeStateList or
 * IPrizeStateListFragment; otherwise onFailed receives the result's error and code. Club, store,
 * user and mobile values are read from CSLocalRepo each time a request is built.
 */
package cn.welviren.customer.fragment.self.prize

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.GetActivityRewardStoreBean
import cn.welviren.customer.bean.PrizeStateBean
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

class FmPrizeStatePresenter : BasePresenter<IBaseView>() {

    fun fmMainLessonList(type: Int, pageNum: Int) {
        baseScope.launchWhenCreated {
            val result = api {
                CSApiFactory.mine.getMainMemberLessonList(
                    CSLocalRepo.clubId(), type, CSLocalRepo.curStoreId(),
                    CSLocalRepo.userIdBusi(), pageNum, "20"
                )
            }
            // The else branch runs when the request fails, and also when it succeeds but the view
            // is not an IPrizeStateList.
            if (result.isSuccess && v is IPrizeStateList) {
                (v as IPrizeStateList).onLesson(result.result as List<FmLessonBean>?)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun fmGetActivityRewards(status: Int) {
        baseScope.launchWhenCreated {
            val result = api { CSApiFactory.mine.getActivityRewards(status) }
            if (result.isSuccess && v is IPrizeStateListFragment) {
                (v as IPrizeStateListFragment).onLesson(result.result as ArrayList<PrizeStateBean>?)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    /**
     * Sends a PrizeStateBean holding the id list, flag, the current user's mobile and storeId,
     * with the other fields zero or null; the reply reaches the view as its string form.
     */
    fun fmReceiveActivityReward(isList: List<String?>?, flag: Int, storeId: String?) {
        baseScope.launchWhenCreated {
            val result = api {
                CSApiFactory.mine.fmReceiveActivityReward(
                    PrizeStateBean(0, null, null, null, null, null, isList as List<String>, flag, null, CSLocalRepo.userMobile(), storeId)
                )
            }
            if (result.isSuccess && v is IPrizeStateListFragment) {
                (v as IPrizeStateListFragment).onLessonReward(result.result.toString())
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    /**
     * Makes the same request without an id list or store, so only the flag and mobile are sent.
     */
    fun fmReceiveActivityReward(flag: Int) {
        baseScope.launchWhenCreated {
            val result = api {
                CSApiFactory.mine.fmReceiveActivityReward(
                    PrizeStateBean(0,null,null,null, null,null,null,flag, null, CSLocalRepo.userMobile(),null)
                )
            }
            if (result.isSuccess && v is IPrizeStateListFragment) {
                (v as IPrizeStateListFragment).onLessonReward(result.result.toString())
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun getActivityRewardStore(id: String) {
        baseScope.launchWhenCreated {
            val result = api { CSApiFactory.mine.getActivityRewardStore(id) }
            if (result.isSuccess && v is IPrizeStateListFragment) {
                (v as IPrizeStateListFragment).onLessonRewardStore(result.result as GetActivityRewardStoreBean?)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

}
