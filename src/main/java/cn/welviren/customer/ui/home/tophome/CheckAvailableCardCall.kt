/*
 * Forwards memberId then storeId to the home API's mshipUsedCard, returning its Int response.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

internal suspend fun checkAvailableCardCall(memberId: String, storeId: String): BaseResponse<Int> =
    CSApiFactory.home.mshipUsedCard(memberId, storeId)
