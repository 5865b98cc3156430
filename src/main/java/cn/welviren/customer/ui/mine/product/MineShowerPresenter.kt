/*
 * Loads two lists of shower records, use and update, through CSApiFactory and passes the results
 * to the attached view. Both requests share the same flow and report through the same onLesson
 * callback.
 */
package cn.welviren.customer.ui.mine.product

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.BaseResource
import cn.welviren.customer.bean.mine.ShowerUseBean
import cn.welviren.customer.repo.CSApiFactory

class MineShowerPresenter : BasePresenter<IMineShowerUseList>() {

    val TAG: String = this::class.java.simpleName


    fun getMineShowerUseList(showerId: String) {
        baseScope.launchWhenCreated {
            val res: BaseResource<List<ShowerUseBean>> = api {
                CSApiFactory.mine.getMineShowerUseList(showerId)
            }
            // The failure branch also runs when the request succeeds but the view does not
            // implement IMineShowerUseList.
            if (res.isSuccess && v is IMineShowerUseList) {
                (v as IMineShowerUseList).onLesson(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }


    /**
     * Delivers its list through onLesson just like the use list, so a view that calls both methods
     * cannot tell which list arrived.
     */
    fun getMineShowerUpdateList(showerId: String) {
        baseScope.launchWhenCreated {
            val res: BaseResource<List<ShowerUseBean>> = api {
                CSApiFactory.mine.getMineShowerUpdateList(showerId)
            }

            if (res.isSuccess && v is IMineShowerUseList) {
                (v as IMineShowerUseList).onLesson(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

}
