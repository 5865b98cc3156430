/*
 * Returns the home API's coinGetNum response, whose payload is a String.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

internal suspend fun adMainIndexCoinNumCall(): BaseResponse<String> = CSApiFactory.home.coinGetNum()
