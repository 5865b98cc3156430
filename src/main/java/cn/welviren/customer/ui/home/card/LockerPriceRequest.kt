/*
 * Looks up OLockerPriceBean entries for one areaId via CSApiFactory.mship.hBLockerPrice, returning
 * the BaseResponse without checking its status or payload.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.OLockerPriceBean
import cn.welviren.customer.repo.CSApiFactory

internal class LockerPriceRequest constructor(
    private val areaId: String
) {

    suspend operator fun invoke(): BaseResponse<ArrayList<OLockerPriceBean>?> {
        return CSApiFactory.mship.hBLockerPrice(areaId = areaId)
    }
}
