/*
 * Suspend wrapper that passes a course schedule id to the home API and returns its list of pack
 * details unchanged.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MinePacklsnDetail
import cn.welviren.customer.repo.CSApiFactory

suspend fun checkPackListByGroupCourseFetch(courseScheduleId: String): BaseResponse<MutableList<MinePacklsnDetail>> =
    CSApiFactory.home.checkPackListByCourse(courseScheduleId)
