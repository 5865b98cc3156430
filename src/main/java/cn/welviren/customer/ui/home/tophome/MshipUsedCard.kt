/*
 * Pairs the locally stored user id with a caller-supplied store id, queries mshipUsedCard and
 * returns its Int response.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * Function: 贵宾卡是否可用
 *
 * @param storeId   门店ID
 */
suspend fun mshipUsedCard(storeId: String): BaseResponse<Int> {
    // The user id is read from CSLocalRepo at call time rather than passed in by the caller.
    val userId = CSLocalRepo.userIdBusi()
    return CSApiFactory.home.mshipUsedCard(userId, storeId)
}
