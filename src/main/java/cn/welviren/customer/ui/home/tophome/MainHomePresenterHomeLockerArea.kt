/*
 * Suspending wrapper that passes an area id to the home locker area call.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

suspend fun homeLockerAreaRequest(
        areaId: String
)= CSApiFactory.home.homeLockerArea(areaId)
