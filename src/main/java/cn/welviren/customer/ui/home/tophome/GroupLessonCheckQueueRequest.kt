/*
 * Makes the same groupCheckQueue call as groupLesson1CheckQueueRequest, forwarding the queue
 * request and returning the response unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.req.ReqCourseQueue
import cn.welviren.customer.repo.CSApiFactory

suspend fun groupLessonCheckQueueRequest(buffer: ReqCourseQueue): BaseResponse<String> =
    CSApiFactory.home.groupCheckQueue(buffer)
