/*
 * Sends a course queue request through CSApiFactory.home and returns its String response.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.req.ReqCourseQueue
import cn.welviren.customer.repo.CSApiFactory

/**
 * The request object is passed on as given.
 */
suspend fun groupCheckQueueRequest(buffer: ReqCourseQueue
): BaseResponse<String> =
        CSApiFactory.home.groupCheckQueue(buffer)
