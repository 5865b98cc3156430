/*
 * Loads one page of CoachLessonBean entries through the home API and returns the wrapped list as
 * received.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.repo.CSApiFactory

import java.util.ArrayList

/**
 * Function: 购课 - 教练课列表
 *
 * @param pageNum 分页
 */
suspend fun homeSwimBLessonList(pageNum: Int): BaseResponse<ArrayList<CoachLessonBean>> {
    // The caller's pageNum is forwarded as pageNo, with no offset or bounds check.
    return CSApiFactory.home.hBuySwimLessonList(pageNo = pageNum)
}
