/*
 * Passes the subscription id to the home API's cancelCourseQueue and returns its response
 * unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

suspend fun cancelGroupLessonQueueRequest(
    courseSubscribeId: String
): BaseResponse<String> =
    CSApiFactory.home.let { it.cancelCourseQueue(courseSubscribeId) }
