/*
 * Suspends on the home API's homeActivityCoin7Day call and returns its Boolean response.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

suspend fun homeActivityCoin7DayRequest(): BaseResponse<Boolean> =
    CSApiFactory.home.homeActivityCoin7Day()
