/*
 * Gated on checkMshipCardEnable(true); when it passes, the presenter requests the coach lesson
 * list.
 */
package cn.welviren.customer.ui.home

/**
 * 去上我的课(私教课)
 */
suspend fun FmMainHomePage.setupStoreFuncCoachLessons() {
    if (! checkMshipCardEnable(true)) return
    presenter.coachLessonList()
}
