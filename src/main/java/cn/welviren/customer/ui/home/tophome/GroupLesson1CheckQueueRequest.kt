/*
 * Passes the queue request to the home API's groupCheckQueue, suspending until its string response
 * returns.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.req.ReqCourseQueue
import cn.welviren.customer.repo.CSApiFactory

suspend fun groupLesson1CheckQueueRequest(queue: ReqCourseQueue): BaseResponse<String> =
    CSApiFactory.home.groupCheckQueue(queue)
