/*
 * Fetches the subscribe setup for one club and store through CSApiFactory.home.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.GetSubscribeSetup
import cn.welviren.customer.repo.CSApiFactory

/**
 * Arguments pass by position, clubId first, then storeId.
 */
suspend fun getSubscribeSetupRequest(
        clubId: String,
        storeId: String,
): BaseResponse<GetSubscribeSetup> =
        CSApiFactory.home.getSubscribeSetup(clubId, storeId)
