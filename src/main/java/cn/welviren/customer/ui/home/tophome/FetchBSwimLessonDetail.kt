/*
 * Returns the home API's swim lesson detail response unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CLessonBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * Unlike fetchBCoachLessonDetail, coachId and upId are Long here and no course type is sent.
 */
suspend fun fetchBSwimLessonDetail(
    storeId: String,
    coachId: Long,
    upId: Long,
    priceId: String
): BaseResponse<CLessonBean> =
    CSApiFactory.home
        .hBuySwimLessonDetail(storeId, coachId = coachId, upId = upId, priceId = priceId)
