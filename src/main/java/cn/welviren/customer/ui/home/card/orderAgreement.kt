package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

/**
 *
 * 订单协议
 *
 */
suspend fun orderAgreement(
        type: Int,
        tmpStoreId: String
): BaseResponse<String?> =
        CSApiFactory.mship.orderAgreement(
                type = type, storeId = tmpStoreId
        )
