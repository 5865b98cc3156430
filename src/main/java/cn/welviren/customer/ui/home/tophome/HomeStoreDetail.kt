/*
 * Fetches the home detail record for one store by suspending on homeCSDetail with that id and
 * returning its response as is.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.MainCSDetailBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun homeStoreDetail(storeId: Long): BaseResponse<MainCSDetailBean> {
    return CSApiFactory.home.homeCSDetail(storeId);
}
