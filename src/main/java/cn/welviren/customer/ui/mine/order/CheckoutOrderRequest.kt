/*
 * Pays one sub-order with the given pay type and returns the wrapped payment bean unchecked.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * 支付子单
 */
suspend fun checkoutOrderRequest(orderId: Long,payType: Int)
        : BaseResponse<OrderSubPayBean?>
{
    return CSApiFactory.mship.orderSubPay(orderId, payType)
}
