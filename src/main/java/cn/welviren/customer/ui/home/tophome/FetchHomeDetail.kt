/*
 * Loads the home page detail for a store, first passing each known coordinate through
 * CSSysUtil.formatNum with 3.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.HomeDetailBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.util.CSSysUtil

suspend fun fetchHomeDetail(
    longitude: Double?,
    latitude: Double?,
    storeId: String
): BaseResponse<HomeDetailBean> {
    // A null coordinate skips formatting and reaches homeDetail as null, and each coordinate is
    // checked separately.
    val longi = if (longitude != null) CSSysUtil.formatNum(longitude, 3) else null
    val lati = if (latitude != null) CSSysUtil.formatNum(latitude, 3) else null
    return CSApiFactory.home.homeDetail(longi, lati, storeId)
}
