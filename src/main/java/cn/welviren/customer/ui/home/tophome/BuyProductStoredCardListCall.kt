/*
 * Returns unchanged the home API's storedCardProductList response for the given page, a wrapped
 * ProductStoredCardListBean list.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.ProductStoredCardListBean
import cn.welviren.customer.repo.CSApiFactory

internal suspend fun buyProductStoredCardListCall(page: Int): BaseResponse<List<ProductStoredCardListBean>> =
    CSApiFactory.home.storedCardProductList(page)
