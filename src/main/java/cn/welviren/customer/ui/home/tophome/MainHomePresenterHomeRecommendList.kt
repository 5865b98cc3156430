/*
 * Passes course type and page number, by name, to the coach recommend list call and returns its
 * result.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

suspend fun homeRecommendListRequest(
        courseType: Int,
        pageNum: Int
)= CSApiFactory.home.coachRecommendList(
        courseType = courseType, pageNum = pageNum
)
