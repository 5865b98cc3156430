/*
 * Fetches, through the home API, the list of courses that a pack supports, keyed by pack id.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.PackLsnRangeBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun packLsnRangeListFetch(packId: String): BaseResponse<MutableList<PackLsnRangeBean>> =
    CSApiFactory.home.packlsnSupportCourse(packId)
