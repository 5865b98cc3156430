/*
 * Passes the overlord card stat BaseResponse of String straight through.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

suspend fun getOverlordCardStatListRequest(): BaseResponse<String> =
        CSApiFactory.home.getOverlordCardStat()
