/*
 * Returns the home API's checkMarketEnable response, carrying an Int.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

internal suspend fun checkMarketAvailableCall(): BaseResponse<Int> = CSApiFactory.home.checkMarketEnable()
