/*
 * Requests payment parameters for a member order and pay type from the mship API, always passing a
 * fixed true flag.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.common.WxPayReqBody
import cn.welviren.customer.repo.CSApiFactory

suspend fun orderPayInfoLocalPayBlock(memberOrderId: String, payType: Int): BaseResponse<WxPayReqBody?> {
    return CSApiFactory.mship.orderPayInfoLocalPay(memberOrderId, payType, true)
}
