/*
 * Calls the home API's homeActivityCount with no arguments and returns its ActivityCountBean
 * response unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.ActivityCountBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun homeActivityCountRequest(): BaseResponse<ActivityCountBean> =
    CSApiFactory.home.homeActivityCount()
