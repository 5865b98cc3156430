/*
 * Shows a paged list of lesson use records. instance() packs type, lesson id and lesson type into
 * the arguments, and preInitView() reads them back and builds the presenter and the adapter over
 * one shared list. Each refresh or load-more asks the presenter for page curPage. Results come
 * back through onLesson(), which replaces the list on page 1 and appends later pages. Errors come
 * back through onFailed(), which toasts the message. Both end the refresh indicator and hide
 * loading, and type both picks the presenter call and is handed to the adapter.
 */
package cn.welviren.customer.ui.mine.product

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.mine.LessonUseBean
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.ui.mine.adapter.MineLUseRecordAdapter
import cn.welviren.customer.ui.mine.product.lesson.IMineLessonUseList
import cn.welviren.customer.ui.mine.product.lesson.MineLessonUsePresenter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.refresh.CSXRecyclerView

/**
 * 课程使用记录
 *
 */
class FmLUseRecordFragment : BaseLazyFragmentWithListWrapper(), IMineLessonUseList {

    companion object {
        /**
         * Each value is stored under the key that preInitView() reads back, and lsnType goes in as
         * a Serializable enum.
         */
        fun instance(type: Int, lessonId: String, lsnType: LsnType): FmLUseRecordFragment {
            val useRecord = FmLUseRecordFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("lesson_id", lessonId)
            bundle.putSerializable("lsnType", lsnType)
            useRecord.arguments = bundle
            return useRecord
        }
    }

    var lessonUsePresenter: MineLessonUsePresenter? = null

    var otherAdapter: MineLUseRecordAdapter? = null
    /**
     * Passed to the adapter in preInitView(). onLesson() edits it and then notifies the adapter.
     */
    private val otherDatas: ArrayList<LessonUseBean> = ArrayList()

    var type = -1
    var lessonId = ""

    private var lsnType: LsnType = LsnType.COACH

    override fun preInitView() {
        this.mListView()?.layoutParams = RecyclerView.LayoutParams(-1, -1)
        this.requireView().findViewById<CSXRecyclerView>(R.id.template_fl_refresh_layout)
                .setBackgroundColor(resColor(R.color.white))
        lessonId = this.arguments?.getString("lesson_id") ?: ""
        type = this.arguments?.getInt("type", -1) ?: -1

        // A missing or non-LsnType value falls back to COACH, the same default as the field.
        lsnType = when (this.arguments?.getSerializable("lsnType")) {
            is LsnType -> this.arguments?.getSerializable("lsnType") as LsnType
            else -> LsnType.COACH
        }

        lessonUsePresenter = MineLessonUsePresenter().also { it.attach(this) }
        otherAdapter = MineLUseRecordAdapter(requireContext(), otherDatas, lsnType)
        otherAdapter?.type = type
    }

    override fun data() {
        onRefresh()
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        mListView()!!.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        return otherAdapter!!
    }

    override fun onRefresh() {
        curPage = 1
        // Only type 1 uses getLessonListDetail. Any other value, including the -1 default when the
        // argument is absent, uses getLessonListDetailUpdate.
        if (type == 1) {
            lessonUsePresenter!!.getLessonListDetail(lessonId, curPage)
        } else {
            lessonUsePresenter!!.getLessonListDetailUpdate(lessonId, curPage)
        }
    }

    override fun onLoadMore() {
        // Moves to the next page before the request. onLesson() and onFailed() read the same
        // curPage, so this value decides whether a result replaces or extends the list.
        curPage = curPage + 1
        curPage
        if (type == 1) {
            lessonUsePresenter!!.getLessonListDetail(lessonId, curPage)
        } else {
            lessonUsePresenter!!.getLessonListDetailUpdate(lessonId, curPage)
        }
    }

    override fun onInvisible() {

    }

    /**
     * On page 1 a null or empty result leaves a single LessonUseBean(-1) placeholder row, since
     * addAll of an empty list adds nothing. On later pages a null result adds nothing, so earlier
     * rows stay.
     */
    override fun onLesson(b: List<LessonUseBean>?) {
        actionRefreshCompleted(curPage, mListView())
        if (curPage == 1) {
            otherDatas.clear()
            if (b.isNullOrEmpty()) {
                // 空数据占位
                otherDatas.add(LessonUseBean(-1))
            }
        }
        if (b != null) {
            otherDatas.addAll(b)
        }
        otherAdapter?.notifyDataSetChanged()
        loadingHide()
    }

    /**
     * Also ends the refresh indicator for curPage, so the list does not stay in its refreshing or
     * loading state after a failed page.
     */
    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
    }

}
