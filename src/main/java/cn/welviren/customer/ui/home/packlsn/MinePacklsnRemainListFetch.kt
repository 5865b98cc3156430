/*
 * Suspend call that fetches the remain list for one pack id from the mine API and returns it
 * unchanged.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MinePacklsnRemainList
import cn.welviren.customer.repo.CSApiFactory

suspend fun minePacklsnRemainListFetch(packId: String): BaseResponse<MutableList<MinePacklsnRemainList>> =
    CSApiFactory.mine.packlsnRemainList(packId)
