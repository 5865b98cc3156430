/*
 * Suspends on the home API's homeSmallTag call and hands its response back unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.small.SmallTopBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun homeSmallTop(): BaseResponse<SmallTopBean> =
        CSApiFactory.home.homeSmallTag()
