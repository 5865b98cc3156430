/*
 * Fetches an order's agreement text from the mship API for a store, member order and agreement
 * type.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

/*连接 - 获取订单协议*/
suspend fun orderAgreementRequest(storeId: String?, memberOrderId: String?, type: Int): BaseResponse<String?> {
    // A null store id is passed on as an empty string, while a null member order id is passed
    // unchanged.
    return CSApiFactory.mship.orderAgreement(memberOrderId, type = type, storeId = storeId ?: "")
}
