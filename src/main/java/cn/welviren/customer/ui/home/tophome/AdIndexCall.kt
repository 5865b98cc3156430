/*
 * Returns the home API's adIndex response, a wrapped AppAdBean list, without changing it.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.ad.AppAdBean
import cn.welviren.customer.repo.CSApiFactory

internal suspend fun adIndexCall(): BaseResponse<ArrayList<AppAdBean>> = CSApiFactory.home.adIndex()
