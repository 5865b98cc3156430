/*
 * Loads the user's current lessons and past lessons one page at a time and passes each result to
 * the attached view. Both methods read the club, current store and business-user ids from
 * CSLocalRepo, start the request through baseScope.launchWhenCreated and wrap it in api. On
 * success they call the list-specific callback on the view; otherwise they call onFailed with the
 * error and code.
 */
package cn.welviren.customer.ui.mine.product.lesson

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.bean.home.MineLessonListBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

class MineLessonListPresenter : BasePresenter<IMineLessonList>() {
    val TAG: String = javaClass.simpleName
    
    fun getLessonList(page: Int) {
        // The page size is fixed at 20 and sent as a string, while page is forwarded unchanged.
        val pageNum = 20
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.mine.getLessonList(
                    CSLocalRepo.clubId(),
                    CSLocalRepo.curStoreId(),
                    CSLocalRepo.userIdBusi(),
                    page,
                    pageNum.toString())
            }
            // The else branch also runs when the request succeeded but v is not an
            // IMineLessonList, so that view gets onFailed with res.e and res.code.
            if (res.isSuccess && v is IMineLessonList) {
                (v as IMineLessonList).onLesson(res.result as MutableList<MineLessonListBean>)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }
    
    fun getLessonHistoryList(page: Int) {
        val pageNum = 20
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.mine.getLessonHistoryList(
                    CSLocalRepo.clubId(),
                    CSLocalRepo.curStoreId(),
                    CSLocalRepo.userIdBusi(),
                    page,
                    pageNum.toString()
                )
            }
            // This is the same dispatch as getLessonList, except that success goes to
            // onHistoryLesson.
            if (res.isSuccess && v is IMineLessonList) {
                (v as IMineLessonList).onHistoryLesson(res.result as MutableList<MineLessonListBean>)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }
}
