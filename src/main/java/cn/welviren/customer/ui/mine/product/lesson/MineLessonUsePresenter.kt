/*
 * Loads lesson-use and shower records for the current business user and hands them to the view.
 * Each method launches a coroutine through baseScope.launchWhenCreated, runs one CSApiFactory.mine
 * request inside api with the id from CSLocalRepo.userIdBusi(), then sends resp.result to onLesson
 * as a List<LessonUseBean> or reports resp.e and resp.code through onFailed.
 */
package cn.welviren.customer.ui.mine.product.lesson

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.BaseResource
import cn.welviren.customer.bean.mine.LessonUseBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

/**
 *describe:课程使用详情页面
 */
class MineLessonUsePresenter : BasePresenter<IMineLessonUseList>() {
    /**
     * Uses the runtime class's simple name, so a subclass gets its own tag.
     */
    val TAG: String = javaClass.simpleName

    /**
     * Requests one page of course records for courseId, with the page size always sent as the
     * string "20".
     */
    fun getLessonListDetail(courseId: String, page: Int) {
        baseScope.launchWhenCreated {
            val resp = api {
                CSApiFactory
                        .mine
                        .getLessonListCourseRecord(
                                courseId,
                                CSLocalRepo.userIdBusi(),
                                page,
                                "20"
                        )
            }
            // The else branch also runs when the request succeeded but v is not an
            // IMineLessonUseList, so that case is reported through onFailed as well.
            if (resp.isSuccess && v is IMineLessonUseList) {
                (v as IMineLessonUseList).onLesson(resp.result as List<LessonUseBean>)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }

    /**
     * 编辑详情
     */
    fun getLessonListDetailUpdate(courseId: String, page: Int) {
        // Follows the same flow and page size as getLessonListDetail, but calls the update-record
        // endpoint.
        baseScope.launchWhenCreated {
            val resp = api {
                CSApiFactory
                        .mine
                        .getLessonUpdateCourseRecord(
                                courseId,
                                CSLocalRepo.userIdBusi(),
                                page,
                                "20"
                        )
            }
            if (resp.isSuccess && v is IMineLessonUseList) {
                (v as IMineLessonUseList).onLesson(resp.result as List<LessonUseBean>)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }

    /**
     * Takes no page argument, so the whole list for the user comes back in one call.
     */
    fun getMineShowerList() {
        baseScope.launchWhenCreated {
            val resp = api {
                CSApiFactory
                        .mine
                        .getMineShowerList(CSLocalRepo.userIdBusi())
            }
            if (resp.isSuccess && v is IMineLessonUseList) {
                (v as IMineLessonUseList).onLesson(resp.result as List<LessonUseBean>)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }


    /**
     * History counterpart of getMineShowerList, with the same unpaged request and result handling.
     */
    fun getMineShowerHistoryList() {
        baseScope.launchWhenCreated {
            val resp = api {
                CSApiFactory
                        .mine
                        .getMineShowerHistoryList(CSLocalRepo.userIdBusi())
            }
            if (resp.isSuccess && v is IMineLessonUseList) {
                (v as IMineLessonUseList).onLesson(resp.result as List<LessonUseBean>)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }

}
