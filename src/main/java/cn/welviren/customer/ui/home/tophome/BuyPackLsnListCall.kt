/*
 * Returns unchanged the home API's packlsnStoreList response for the given page, a
 * PackGroupLessonBean list.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.PackGroupLessonBean
import cn.welviren.customer.repo.CSApiFactory

internal suspend fun buyPackLsnListCall(page: Int): BaseResponse<List<PackGroupLessonBean>> = CSApiFactory.home.packlsnStoreList(page)
