/*
 * Calls the home API's homeActivityListCount with no arguments, suspending until its
 * ActivityListBean response arrives.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.ActivityListBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun homeActivityListCountRequest() : BaseResponse<ActivityListBean> =
    CSApiFactory.home.homeActivityListCount()
