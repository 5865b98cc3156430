/*
 * Passes course, template and coach ids, in that order, to the home group lesson detail call and
 * returns its result.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

suspend fun homeGroupLessonDetailRequest(
        courseId: String,
        templateId: String,
        coachId: String,
)= CSApiFactory.home.hGroupLessonDetail(courseId, templateId, coachId)
