/*
 * Returns one page of coach lesson entries from the home API, passing pageNum through unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun fetchBLessonList(pageNum: Int): BaseResponse<ArrayList<CoachLessonBean>> =
    CSApiFactory.home.hBuyLessonList(pageNum = pageNum)
