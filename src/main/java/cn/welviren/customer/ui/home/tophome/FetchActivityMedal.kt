/*
 * Calls the home API's activity medal endpoint and returns its wrapped response unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.ad.AppActivityMedalBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun fetchActivityMedal(): BaseResponse<AppActivityMedalBean> =
    CSApiFactory.home.homeActivityMedal()
