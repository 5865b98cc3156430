/*
 * Fetches a list of coin detail entries from the home API and returns the wrapped response
 * unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CoinDetailListBean
import cn.welviren.customer.repo.CSApiFactory

internal suspend inline fun coinTaskListDetail(): BaseResponse<ArrayList<CoinDetailListBean>> =
    CSApiFactory.home.coinTaskListDetail()
