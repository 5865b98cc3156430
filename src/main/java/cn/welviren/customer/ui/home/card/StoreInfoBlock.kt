/*
 * Fetches the app's store information from the mship API and returns the raw response.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.StoreBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun storeInfoBlock(): BaseResponse<StoreBean?> = CSApiFactory.mship.appStoreInfo()
