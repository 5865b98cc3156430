/*
 * Loads the pack list from the mine API, turning the history flag into a type code: 2 for history,
 * 1 otherwise.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MinePacklsnListBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun minePacklsnListFetch(isHistory: Boolean): BaseResponse<MutableList<MinePacklsnListBean>> =
    CSApiFactory.mine.packlsnList(
        type = if (isHistory) 2 else 1
    )
