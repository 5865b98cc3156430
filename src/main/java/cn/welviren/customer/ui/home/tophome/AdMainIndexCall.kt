/*
 * Returns the home API's adMainIndex response, a wrapped AppAdBean list, passed through unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.ad.AppAdBean
import cn.welviren.customer.repo.CSApiFactory

internal suspend fun adMainIndexCall(): BaseResponse<ArrayList<AppAdBean>> = CSApiFactory.home.adMainIndex()
