/*
 * Picks the mine API record call by type: 2 goes to the change record call, and any other value,
 * including 1, goes to the reserve call.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.PacklsnMineRecordEntity
import cn.welviren.customer.repo.CSApiFactory

suspend fun packlsnRecordFetch(
    type: Int,  //1使用记录，2修改记录
    packId: String
): BaseResponse<MutableList<PacklsnMineRecordEntity>> =
    CSApiFactory.mine.let {
        if (type == 2) {
            it.packlsnRecordChange(packId)
        } else {
            it.packlsnRecordReserve(packId)
        }
    }
