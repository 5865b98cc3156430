/*
 * Shows the confirmed lessons of one type as a paged list. preInitView must run first, because it
 * sets the type, the attached FmLessonPresenter and the adapter over otherDatas, and the later !!
 * calls need them. Unlike the cancelled list, refresh and load-more set curPage themselves and do
 * not call the base class. The presenter answers through onLesson, which fills the rows, or
 * through onFailed. The confirm and cancel callbacks do nothing.
 */
package cn.welviren.customer.fragment.self.lesson

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.fragment.self.lesson.adapter.LessonConfirmedAdapter
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter

class FmLessonConfirmedFragment : BaseLazyFragmentWithListWrapper(),
    IFmLessonList {

    companion object {
        /**
         * Stores the type under "type", the key preInitView reads; if the key is missing, type
         * stays -1 and is sent as -1.
         */
        fun instance(type: Int): FmLessonConfirmedFragment {
            val fragment = FmLessonConfirmedFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val otherDatas = arrayListOf<FmLessonBean>()
    var confirmedAdapter: LessonConfirmedAdapter? = null

    private var type = -1

    private var fmLessonListPresenter: FmLessonPresenter? = null

    override fun preInitView() {
        type = arguments?.getInt("type", -1) ?: -1
        fmLessonListPresenter = FmLessonPresenter().apply { this.attach(this@FmLessonConfirmedFragment) }
        confirmedAdapter = LessonConfirmedAdapter(requireContext(), otherDatas)
    }

    override fun data() {
        onRefresh()
        CSLogger.e(this, "[${javaClass.simpleName}}] data")
    }

    override fun onRefresh() {
        // A refresh always restarts at page 1 and drops the old rows when the answer arrives.
        curPage = 1
        fmLessonListPresenter!!.fmMainLessonList(type, curPage)
    }

    override fun onLoadMore() {
        // Moves one page ahead before asking; onFailed undoes this step if the request fails.
        curPage = curPage + 1
        fmLessonListPresenter!!.fmMainLessonList(type, curPage)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        // Both -1 values mean match parent; the !! needs the list view and the adapter from
        // preInitView.
        mListView()!!.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        return confirmedAdapter!!
    }

    override fun onLesson(b: MutableList<FmLessonBean>?) {
        actionRefreshCompleted(curPage, mListView())
        // Example: a refresh that returns 0 lessons leaves only the FmLessonBean(-1) row; page 2
        // with 4 lessons appends 4 rows.
        if (curPage == 1) {
            otherDatas.clear()
            if (b.isNullOrEmpty()) {
                // placeholder item for the empty list
                otherDatas.add(FmLessonBean(-1))
            }
        }
        if (b != null) otherDatas.addAll(b)
        confirmedAdapter?.notifyDataSetChanged()
        loadingHide()
    }

    /**
     * A failure shows the message, ends the refresh and steps a failed later page back so it is
     * requested again. Items already loaded stay in the
     * list.
     */
    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
        actionRefreshCompleted(curPage, mListView())
        if (curPage > 1) curPage = curPage - 1
        loadingHide()
    }

    override fun onConfirm(b: String) {}
    override fun onCancel(b: String) {}
    override fun onInvisible() {}

}
