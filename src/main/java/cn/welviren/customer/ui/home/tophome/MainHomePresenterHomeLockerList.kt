/*
 * Suspending wrapper that passes a store id to the home locker call.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

suspend fun homeLockerListRequest(
        storeId: String
)= CSApiFactory.home.homeLocker(storeId)
