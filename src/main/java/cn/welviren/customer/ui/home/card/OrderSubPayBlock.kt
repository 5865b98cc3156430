/*
 * Submits payment for an existing member order with the given pay type and returns the raw mship
 * API response.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun orderSubPayBlock(memberOrderId: Long, payType: Int): BaseResponse<OrderSubPayBean?> {
    return CSApiFactory.mship.orderSubPay(memberOrderId, payType)
}
