/*
 * Takes no arguments; each suspend invoke calls CSApiFactory.mship.hBOtherP and returns its
 * nullable OtherBean response as is.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.OtherBean
import cn.welviren.customer.repo.CSApiFactory

internal class OtherRequest {

    suspend operator fun invoke(): BaseResponse<OtherBean?> {
        return CSApiFactory.mship.hBOtherP()
    }
}
