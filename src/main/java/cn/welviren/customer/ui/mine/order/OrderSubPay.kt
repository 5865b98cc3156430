/*
 * Submits payment for a member order with the chosen pay type through the mship API, returning a
 * possibly null payment bean.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.repo.CSApiFactory

/*连接 - 订单支付提交*/
suspend fun orderSubPayRequest(memberOrderId: Long, payType: Int): BaseResponse<OrderSubPayBean?> {
    return CSApiFactory.mship.orderSubPay(memberOrderId, payType)
}
