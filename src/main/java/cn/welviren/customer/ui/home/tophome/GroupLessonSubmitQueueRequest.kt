/*
 * Submits the queue request through the home API's groupLessonSubmitQueue, suspending until the
 * subscribed group course comes back wrapped in BaseResponse.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.SubscribeGroupCourseBean
import cn.welviren.customer.bean.req.ReqCourseQueue
import cn.welviren.customer.repo.CSApiFactory

suspend fun groupLessonSubmitQueueRequest(
    buffer: ReqCourseQueue
): BaseResponse<SubscribeGroupCourseBean> =
    CSApiFactory.home.let { it.groupLessonSubmitQueue(buffer) }
