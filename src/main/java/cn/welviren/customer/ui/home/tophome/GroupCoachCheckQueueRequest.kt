/*
 * Sends a coach course queue request to CSApiFactory.home.groupCoachCheckQueue and returns its
 * String response.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.req.ReqCoachCourseQueue
import cn.welviren.customer.repo.CSApiFactory

suspend fun groupCoachCheckQueueRequest(buffer: ReqCoachCourseQueue
): BaseResponse<String> =
        CSApiFactory.home.groupCoachCheckQueue(buffer)
