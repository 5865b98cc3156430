/*
 * Queries the e-contract signing status, preferring the order's own store and club ids over
 * locally stored ones.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

//获取电子合同订单的签约状态
suspend fun eContractStatusRequest(
    type: Int,
    productDetailType: Int?,
    detailBean: MainOrderDetailBean?
)
        : BaseResponse<String?>
{
    // Each id falls back separately, so a bean with a storeId but a null clubId sends its own
    // store with the local club.
    return CSApiFactory.mship
        .getEContractStatus(
            type,
            productDetailType,
            detailBean?.storeId ?: CSLocalRepo.curStoreId(),
            detailBean?.clubId ?: CSLocalRepo.clubId()
        )
}
