/*
 * Returns the home API's detail response for one coach id, passed through unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun fetchBCoachDetail(
    coachId: String
): BaseResponse<CoachLessonBean> =
    CSApiFactory.home.hBuyCoachDetail(coachId)
