/*
 * Loads and acts on order data for the order detail screens, handing each reply to the attached
 * view. Each public method launches one coroutine through baseScope.launchWhenCreated, runs one
 * request inside api { }, and reads isSuccess, result, e and code from what comes back. On success
 * the view is cast to the callback interface that method needs, so one presenter serves views that
 * implement different order interfaces. Any other outcome, including a success when the view lacks
 * that interface, goes to v.onFailed with the error and code. The methods keep no state of their
 * own, so several calls may be in flight and reply in any order.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.ui.home.IGetEContractStatusDetail

class MainOrderDetailPresenter : BasePresenter<IBaseView>() {


    /*
       --> api request
    */

    fun myOrderListDetail(orderId: String, productDetailType: Int, status: Int) {
        baseScope.launchWhenCreated {
            // The request takes its arguments in a different order from this method: product
            // detail type, then status, then order id.
            val result = api { orderListDetailRequest(productDetailType, status, orderId) }
            // The is check guards the cast on the next line; if it is false, even a successful
            // reply is routed to onFailed.
            if (result.isSuccess && v is IMainOrderDetail) {
                (v as IMainOrderDetail).onLesson(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun myOrderShowerDetail(orderId: String) {
        baseScope.launchWhenCreated {
            val result = api { orderShowerDetailRequest(orderId) }
            if (result.isSuccess && v is IMainOrderDetail) {
                (v as IMainOrderDetail).onLessonShower(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun myOrderLockerDetail(orderId: String) {

        baseScope.launchWhenCreated {
            val result = api { orderLockerDetailRequest(orderId) }
            if (result.isSuccess && v is IMainOrderDetail) {
                (v as IMainOrderDetail).onLockerDetail(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    /**
     * The member order id is a String here, while the cancel, pay and locker calls take it as a
     * Long.
     */
    fun myOrderCardDetail(memberOrderId: String) {
        baseScope.launchWhenCreated {
            val result = api { orderCardDetailRequest(memberOrderId) }
            if (result.isSuccess && v is IMainOrderDetail) {
                (v as IMainOrderDetail).onLessonCard(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun myOrderCancel(memberOrderId: Long) {
        baseScope.launchWhenCreated {
            val result = api { orderCancelRequest(memberOrderId) }
            if (result.isSuccess && v is IMainOrderDetail) {
                (v as IMainOrderDetail).onCancel(result.result.toString())
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun orderSubPay(payType: Int, memberOrderId: Long) {
        baseScope.launchWhenCreated {
            // The request takes the order id first and the pay type second, the reverse of this
            // method's parameters.
            val result = api { orderSubPayRequest(memberOrderId, payType) }
            if (result.isSuccess && v is IMainOrderDetail) {
                (v as IMainOrderDetail).onData(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun lockerUseStatus(memberOrderId: Long) {
        baseScope.launchWhenCreated {
            val result = api { lockerUseStatusRequest(memberOrderId) }
            if (result.isSuccess && v is IMainOrderDetail) {
                (v as IMainOrderDetail).onLessonLock(result.result.toString())
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun myOrderCommissionDetail(memberOrderId: String) {
        baseScope.launchWhenCreated {
            val result = api { orderCommissionDetailRequest(memberOrderId) }
            if (result.isSuccess && v is IMainOrderDetail) {
                (v as IMainOrderDetail).onCommissionDetail(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun orderDetailNoMainProduct(orderId: String) {
        baseScope.launchWhenCreated {
            val result = api { orderDetailNoMainProductRequest(orderId) }
            // Only views that implement IOrderNomainProducts get this reply, a different interface
            // from the other detail calls.
            if (result.isSuccess && v is IOrderNomainProducts) {
                (v as IOrderNomainProducts).onNoMainProductOrders(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    /**
     * isRefund defaults to false and is forwarded to the request together with the type.
     */
    fun mineOrderDetail(orderId: String, type: MineOrderType, isRefund: Boolean = false) {
        baseScope.launchWhenCreated {
            val result = api { mineOrderDetailRequest(type, orderId, isRefund) }
            if (result.isSuccess && v is IMineOrderDetail) {
                (v as IMineOrderDetail).onOrderDetail(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    /**
     * productDetailType may be left out, but detailBean has no default and must be passed, even as
     * null.
     */
    fun getEContractStatus(type: Int, productDetailType: Int? = null, detailBean: MainOrderDetailBean?) {

        baseScope.launchWhenCreated {
            val result = api { eContractStatusRequest(type, productDetailType, detailBean) }
            if (result.isSuccess && v is IGetEContractStatusDetail) {
                (v as IGetEContractStatusDetail).onGetContractStatus(result.result, detailBean)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun cancelOrder(memberOrderId: Long) {
        baseScope.launchWhenCreated {
            val result = api { cancelOrderRequest(memberOrderId) }
            if (result.isSuccess && v is IMineOrderCanceled) {
                (v as IMineOrderCanceled).onOrderCanceled(memberOrderId.toString())
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun checkoutOrder(payType: Int, orderId: Long) {
        baseScope.launchWhenCreated {
            // orderId goes first and payType second, reversed from this method's parameters.
            val result = api { checkoutOrderRequest(orderId, payType) }
            if (result.isSuccess && v is IMineOrderExecutePayInfo) {
                (v as IMineOrderExecutePayInfo).onPayInfo(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun checkLockerState(memberOrderId: Long, src: MainOrderDetailBean) {
        baseScope.launchWhenCreated {
            val result = api { lockerStateRequest(memberOrderId) }
            if (result.isSuccess && v is IMineOrderLockerState) {
                (v as IMineOrderLockerState).onLockerState(result.result, src)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }


    fun orderAgreement(type: Int, memberOrderId: String? = null, storeId: String? = null) {
        baseScope.launchWhenCreated {
            // Arguments reach the request in reverse order, storeId, then memberOrderId, then
            // type; both ids are null when left at their defaults.
            val result = api { orderAgreementRequest(storeId, memberOrderId, type) }
            if (result.isSuccess && v is IMineOrderDetail) {
                (v as IMineOrderDetail).onDataAgreement(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }
}
