/*
 * Fetches one page of the salesman list from the mship API and returns the raw response for the
 * caller to unwrap.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.SalesmanBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun orderSalesListBlock(currentPage: Int): BaseResponse<List<SalesmanBean>?> {
    return CSApiFactory.mship.orderSalesList(currentPage = currentPage)
}
