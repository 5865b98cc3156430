/*
 * Suspends on the overlord card stat call and returns its response unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

suspend fun getOverlordCardStatRequest(): BaseResponse<String> =
        CSApiFactory.home.getOverlordCardStat()
