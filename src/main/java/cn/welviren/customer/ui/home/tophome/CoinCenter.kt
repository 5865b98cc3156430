/*
 * Fetches coin task data from the home API as a single bean.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CoinTaskBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * Nothing here caches the result, and any exception thrown by the call is not caught.
 */
internal suspend inline fun coinCenter(): BaseResponse<CoinTaskBean> =
    CSApiFactory.home.coinCenter()
