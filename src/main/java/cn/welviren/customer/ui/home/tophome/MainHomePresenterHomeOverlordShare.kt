/*
 * Passes a share free card id, by name, to the home overlord info call.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

suspend fun homeOverlordShareRequest(
        shareFreecardId: Long
)= CSApiFactory.home.homeOverlordInfo(
        shareFreecardId = shareFreecardId
)
