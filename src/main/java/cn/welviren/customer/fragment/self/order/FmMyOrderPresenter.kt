/*
 * Issues order API calls inside baseScope.launchWhenCreated, wraps each request in api { } and
 * hands the result to the attached view v. Results reach the view only when v implements
 * IFmMyOrderAll, through onLesson, onData or onLessonStu. A failed call, or any other view type,
 * gets onFailed with the error and code. zeroOrderPay calls the same sub-pay endpoint but reports
 * through a callback instead of the view.
 */
package cn.welviren.customer.fragment.self.order

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.mine.FmOrderAllBean
import cn.welviren.customer.repo.CSApiFactory

import java.util.ArrayList

class FmMyOrderPresenter : BasePresenter<IBaseView>() {

    fun fmMyOrderList(orderStatus: Int, orderType: Int): Unit {
        baseScope.launchWhenCreated {
            val res = api {
                // -1 requests the list without a status filter
                if (orderStatus == -1)
                    CSApiFactory.mine.getMyOrderList(null, orderType)
                else
                    CSApiFactory.mine.getMyOrderList(orderStatus, orderType)
            }
            // A successful result is still reported as onFailed when the view is not an
            // IFmMyOrderAll, so the view type decides delivery as much as the response does.
            when (v) {
                is IFmMyOrderAll -> {
                    if (res.isSuccess)
                        (v as IFmMyOrderAll).onLesson(res.result as ArrayList<FmOrderAllBean>)
                    else
                        v.onFailed(res.e, res.code)
                }
                else -> {
                    v.onFailed(res.e, res.code)
                }
            }
        }
    }


    /**
     * The caller passes payType first, but the API call receives memberOrderId first.
     */
    fun orderSubPay(payType: Int, memberOrderId: Long) {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.mship.orderSubPay(memberOrderId, payType)
            }
            when (v) {
                is IFmMyOrderAll -> {
                    if (res.isSuccess)
                        (v as IFmMyOrderAll).onData(res.result as OrderSubPayBean)
                    else
                        v.onFailed(res.e, res.code)
                }
                else -> {
                    v.onFailed(res.e, res.code)
                }
            }
        }
    }

    fun zeroOrderPay(payType: Int, memberOrderId: Long, onCompleted: (Boolean) -> Unit) {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.mship.orderSubPay(memberOrderId, payType)
            }
            // Gives true only when the call succeeds and statePayZero equals 1. A failed call or a
            // null result gives false, and onFailed is never called here.
            val zeroOrder = res.isSuccess && (res.result as OrderSubPayBean?)?.statePayZero == 1
            onCompleted(zeroOrder)
        }
    }

    fun lockerUseStatus(memberOrderId: Long) {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.mship.lockerUseStatus(memberOrderId)
            }
            when (v) {
                is IFmMyOrderAll -> {
                    if (res.isSuccess)
                        (v as IFmMyOrderAll).onLessonStu(res.result as String, memberOrderId)
                    else
                        v.onFailed(res.e, res.code)
                }
                else -> {
                    v.onFailed(res.e, res.code)
                }
            }
        }
    }

}
