/*
 * Issues lesson-related network calls for a view and routes each reply back to it. Every method
 * starts a coroutine in baseScope tied to the created state, wraps a CSApiFactory request in api,
 * and on success casts the view to IFmLessonList or IFmLessonSortList and calls the matching
 * callback. Any other outcome goes to v.onFailed with the error and code. The methods share no
 * state beyond the view and the CSLocalRepo values read at call time.
 */
package cn.welviren.customer.fragment.self.lesson

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

class FmLessonPresenter : BasePresenter<IBaseView>() {
    /**
     * Loads the member lesson list for the current club, store and business user, twenty per page.
     * The result is copied to a mutable list, or passed as null when absent.
     */
    fun fmMainLessonList(type: Int, pageNum: Int) {
        baseScope.launchWhenCreated {
            api {
                CSApiFactory.mine.getMainMemberLessonList(
                    CSLocalRepo.clubId(),
                    type,
                    CSLocalRepo.curStoreId(),
                    CSLocalRepo.userIdBusi(), pageNum, "20"
                )
            }
                .run {
                    if (isSuccess && v is IFmLessonList) {
                        (v as IFmLessonList).onLesson(result?.toMutableList())
                    } else v.onFailed(e, code)
                }
        }
    }

    fun cancelCourse(courseId: String) {
        baseScope.launchWhenCreated {
            api { CSApiFactory.mine.getMyCanCourse(courseId) }
                .run {
                    // The string template turns a null result into the text "null".
                    if (isSuccess && v is IFmLessonList) {
                        (v as IFmLessonList).onCancel("${result}")
                    } else v.onFailed(e, code)
                }
        }
    }

    fun confirmCourse(courseId: String) {
        baseScope.launchWhenCreated {
            api { CSApiFactory.mine.getMyConfirmCourse(courseId) }
                .run {
                    if (isSuccess && v is IFmLessonList) {
                        (v as IFmLessonList).onConfirm("${result}")
                    } else v.onFailed(e, code)
                }
        }
    }

    //查询获取限制信息
    fun gCourseLimiterInfo(ss: FmLessonBean?) {
        // ss is not used in the request; it is handed back unchanged with the limiter info so the
        // view can pair the two.
        baseScope.launchWhenCreated {
            api { CSApiFactory.mine.getGcourseLimiterInfo() }.run {
                if (isSuccess && v is IFmLessonSortList) {
                    (v as IFmLessonSortList).onLesson(result, ss)
                } else v.onFailed(e, code)
            }
        }
    }

    //个人取消队列
    fun groupLessonSubmitQueue(courseSubscribeId: String) {
        baseScope.launchWhenCreated {
            api { CSApiFactory.home.cancelCourseQueue(courseSubscribeId) }.run {
                if (isSuccess && v is IFmLessonSortList) {
                    (v as IFmLessonSortList).onDataCancel(result)
                } else v.onFailed(e, code)
            }
        }
    }
}
