/*
 * Returns the overlord card stat response, which has a String payload, from CSApiFactory.home.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

suspend fun getOverlordCardStatDialogRequest(): BaseResponse<String> =
        CSApiFactory.home.getOverlordCardStat()
