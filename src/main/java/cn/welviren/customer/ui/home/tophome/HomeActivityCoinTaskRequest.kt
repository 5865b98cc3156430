/*
 * Fetches the coin task list from the home API's homeActivityCoinTask call and returns the
 * response unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CoinTaskListBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun homeActivityCoinTaskRequest(): BaseResponse<List<CoinTaskListBean>> =
    CSApiFactory.home.homeActivityCoinTask()
