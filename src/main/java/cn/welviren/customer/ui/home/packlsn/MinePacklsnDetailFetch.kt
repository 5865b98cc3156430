/*
 * Suspend call that loads one pack's detail by id through the mine API and passes the response
 * through.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MinePacklsnDetail
import cn.welviren.customer.repo.CSApiFactory

suspend fun minePacklsnDetailFetch(packId: String): BaseResponse<MinePacklsnDetail> =
    CSApiFactory.mine.packlsnDetail(packId)
