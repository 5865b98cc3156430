/*
 * Suspends while the home API fetches the activity list for the given store ID, and returns the
 * wrapped response unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.HomeActiveBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * Describe: 门店活动请求
 */
suspend fun requestStoreActivities(storeId: String): BaseResponse<List<HomeActiveBean>> {
    return CSApiFactory.home.storeActivities(storeId)
}
