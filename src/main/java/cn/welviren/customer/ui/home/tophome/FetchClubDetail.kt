/*
 * Returns the home API's club detail response for one clubId, unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.ClubDetailBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun fetchClubDetail(clubId: String): BaseResponse<ClubDetailBean> =
    CSApiFactory.home.homeClubSDetail(clubId)
