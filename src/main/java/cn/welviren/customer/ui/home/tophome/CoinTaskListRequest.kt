/*
 * Fetches the coin task list from the home API and returns the wrapped ArrayList response as
 * received.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CoinTaskListBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * Errors thrown by the call are not caught here.
 */
internal suspend inline fun coinTaskList(): BaseResponse<ArrayList<CoinTaskListBean>> =
    CSApiFactory.home.coinTaskList()
