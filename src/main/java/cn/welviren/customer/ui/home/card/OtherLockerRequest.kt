/*
 * Fetches one OtherLockerBean by lockerId through CSApiFactory.mship.hBLockerP, handing back the
 * BaseResponse unchanged so callers inspect its nullable payload.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.OtherLockerBean
import cn.welviren.customer.repo.CSApiFactory

internal class OtherLockerRequest constructor(
    private val lockerId: String
) {

    suspend operator fun invoke(): BaseResponse<OtherLockerBean?> {
        return CSApiFactory.mship.hBLockerP(lockerId = lockerId)
    }
}
