/*
 * Returns the home API's lesson detail for a store, coach, upId, price and course type, unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CLessonBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * storeId is passed by position, and the other four arguments are passed by name.
 */
suspend fun fetchBCoachLessonDetail(
    storeId: String,
    coachId: String,
    upId: String,
    priceId: String,
    courseType: Int
): BaseResponse<CLessonBean> =
    CSApiFactory.home
        .hBuyCoachLessonDetail(storeId, coachId = coachId, upId = upId, priceId = priceId, courseType = courseType)
