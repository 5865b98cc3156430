/*
 * Shows one type of lesson as a paged list that can be refreshed. preInitView reads the type,
 * attaches an FmLessonPresenter to this fragment and builds the adapter over otherDatas. After
 * that, refresh and load-more ask the presenter for page curPage. Its onLesson or onFailed
 * callback then updates the rows and curPage. The confirm and cancel callbacks do nothing here.
 */
package cn.welviren.customer.fragment.self.lesson

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.fragment.self.lesson.adapter.LessonCanceAdapter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter

class FmLessonCanceFragment : BaseLazyFragmentWithListWrapper(),
    IFmLessonList {

    companion object {
        /**
         * Stores the type under the key "type", the key preInitView reads back; a missing key
         * gives -1.
         */
        fun instance(type: Int): FmLessonCanceFragment {
            val fragment = FmLessonCanceFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The adapter is built over this list; onLesson changes it and then calls
     * notifyDataSetChanged.
     */
    private val otherDatas = arrayListOf<FmLessonBean>()
    var canceAdapter: LessonCanceAdapter? = null

    private var type = -1

    private var fmLessonListPresenter: FmLessonPresenter? = null

    override fun preInitView() {
        type = arguments?.getInt("type", -1) ?: -1
        fmLessonListPresenter = FmLessonPresenter().apply { this.attach(this@FmLessonCanceFragment) }
        canceAdapter = LessonCanceAdapter(requireContext(), otherDatas)
    }

    override fun data() {
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        // The page sent is whatever curPage holds after the base class has handled the
        // refresh.
        fmLessonListPresenter!!.fmMainLessonList(type, curPage)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        fmLessonListPresenter!!.fmMainLessonList(type, curPage)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        // Both -1 values mean match parent, so the list fills its ConstraintLayout; the !! calls
        // assume preInitView has already run.
        mListView()!!.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        return canceAdapter!!
    }

    override fun onLesson(b: MutableList<FmLessonBean>?) {
        actionRefreshCompleted(curPage, mListView())
        // Example: page 1 with 3 lessons gives 3 rows; a later page that comes back empty or null
        // adds nothing.
        if (curPage == 1) {
            otherDatas.clear()
            if (b.isNullOrEmpty()) {
                // placeholder item for the empty list
                otherDatas.add(FmLessonBean(-1))
            }
        }
        if (b != null) otherDatas.addAll(b)
        canceAdapter?.notifyDataSetChanged()
        loadingHide()
    }

    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
        actionRefreshCompleted(curPage, mListView())
        // Example: if page 3 fails, curPage goes back to 2, so the next load-more asks for page 3
        // again.
        if (curPage > 1) curPage = curPage - 1
        loadingHide()
    }

    override fun onConfirm(b: String) {}
    override fun onCancel(b: String) {}
    override fun onInvisible() {}

}
