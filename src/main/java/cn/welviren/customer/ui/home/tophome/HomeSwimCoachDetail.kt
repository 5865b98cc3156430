/*
 * Requests a single CoachLessonBean by coach id, passing the String id to hBuySwimCoachDetail
 * unchanged and returning the wrapped result.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * Function: 总部泳教详情
 *
 * @param  coachId String  泳教ID
 */
suspend fun homeSwimCoachDetail(coachId: String): BaseResponse<CoachLessonBean> {
    return CSApiFactory.home.hBuySwimCoachDetail(coachId)
}
