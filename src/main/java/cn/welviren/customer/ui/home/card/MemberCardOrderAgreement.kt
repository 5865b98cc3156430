/*
 * Loads order agreement text for a store and type through the presenter's api wrapper and routes
 * the result to the view.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.mine.order.orderAgreementRequest
import cn.welviren.customer.ui.login.IBaseDataView

suspend fun MemberCardPresenter.orderAgreement(storeId: String?, type: Int) {
    // Fall back to the current store when no usable id is given
    val s = if (storeId.isNullOrEmpty() || storeId == "null") {
        CSLocalRepo.curStoreId()
    } else
        storeId
    val resource = api { orderAgreementRequest(s, null, type) }
    // A success whose view is not an IBaseDataView still goes to onFailed.
    if (resource.isSuccess && v is IBaseDataView) {
        (v as IBaseDataView).onData(resource.result as String)
    } else
        v.onFailed(resource.e, resource.code)
}
