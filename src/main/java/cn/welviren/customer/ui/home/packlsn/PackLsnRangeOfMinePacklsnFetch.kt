/*
 * Same shape as the plain range fetch, but calls the home API's mine-specific support course
 * endpoint for the pack id.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.PackLsnRangeBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun packLsnRangeOfMinePacklsnFetch(packId: String): BaseResponse<MutableList<PackLsnRangeBean>> =
    CSApiFactory.home.packlsnSupportCourseOfMine(packId)
