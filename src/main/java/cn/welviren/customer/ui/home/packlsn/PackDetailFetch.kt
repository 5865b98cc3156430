/*
 * Suspend call that returns the home API's pack detail response for one pack id, unchanged.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.PackLsnDetail
import cn.welviren.customer.repo.CSApiFactory

suspend fun packDetailFetch(packId: String): BaseResponse<PackLsnDetail> =
    CSApiFactory.home.packlsnDetail(packId)
