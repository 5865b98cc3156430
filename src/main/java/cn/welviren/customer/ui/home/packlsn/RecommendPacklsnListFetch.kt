/*
 * Asks the home API for packs to buy and to recommend for a course template id, returning its
 * wrapper response unchanged.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.PacklsnListToBuyAndRecommendWrapper
import cn.welviren.customer.repo.CSApiFactory

suspend fun recommendPacklsnListFetch(
    courseTemplateId: String
): BaseResponse<PacklsnListToBuyAndRecommendWrapper> =
    CSApiFactory.home.packlsnListToBuyAndRecommend(courseTemplateId)
