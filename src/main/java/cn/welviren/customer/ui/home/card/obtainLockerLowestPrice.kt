package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

/**
 *
 * 最低价格
 *
 */
suspend fun obtainLockerLowestPrice(): BaseResponse<Double?> =
        CSApiFactory.mship.hBLockerLowerPrice()
