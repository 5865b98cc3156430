/*
 * Lists the lessons of one type that are waiting to be confirmed and lets the user confirm them.
 * preInitView attaches an FmLessonPresenter, builds the adapter and sets this fragment as the
 * adapter's click listener. A click calls confirmCourse, either directly or after a confirmation
 * dialog. Success comes back through onConfirm, which reloads the list from page 1. Paging works
 * as in the confirmed list, with curPage set by onRefresh and onLoadMore, but the failure path is
 * different.
 */
package cn.welviren.customer.fragment.self.lesson

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.fragment.self.lesson.adapter.LessonTobeConfirmedAdapter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard

/**
 * 描述: 待确认
 */
class FmLessonTobeConfirmedFragment : BaseLazyFragmentWithListWrapper(),
    IFmLessonList, LessonTobeConfirmedAdapter.OnPlayClickListener {

    companion object {
        /**
         * The type goes under "type3", not "type"; preInitView reads the same key, so the two must
         * stay the same.
         */
        fun instance(type: Int): FmLessonTobeConfirmedFragment {
            val fragment = FmLessonTobeConfirmedFragment()
            val bundle = Bundle()
            bundle.putInt("type3", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val otherDatas = arrayListOf<FmLessonBean>()
    var tobeConfirmedAdapter: LessonTobeConfirmedAdapter? = null

    private var type = -1

    private var fmLessonListPresenter: FmLessonPresenter? = null

    override fun preInitView() {
        type = arguments?.getInt("type3", -1) ?: -1
        fmLessonListPresenter = FmLessonPresenter().apply { this.attach(this@FmLessonTobeConfirmedFragment) }
        tobeConfirmedAdapter = LessonTobeConfirmedAdapter(requireContext(), otherDatas)
        // Routes item clicks to onItemClick below.
        tobeConfirmedAdapter!!.setOnPlayClickListener(this)
    }

    override fun data() {
        onRefresh()
    }

    override fun onRefresh() {
        curPage = 1
        fmLessonListPresenter!!.fmMainLessonList(type, curPage)
    }

    override fun onLoadMore() {
        curPage = curPage + 1
        fmLessonListPresenter!!.fmMainLessonList(type, curPage)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        mListView()!!.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        return tobeConfirmedAdapter!!
    }

    override fun onLesson(b: MutableList<FmLessonBean>?) {
        actionRefreshCompleted(curPage, mListView())
        // Example: a refresh with no lessons gives one FmLessonBean(-1) row; page 2 with 2 lessons
        // appends 2 rows.
        if (curPage == 1) {
            otherDatas.clear()
            if (b.isNullOrEmpty()) {
                // placeholder item for the empty list
                otherDatas.add(FmLessonBean(-1))
            }
        }
        if (b != null) {
            otherDatas.addAll(b)
            tobeConfirmedAdapter?.notifyDataSetChanged()
        }
        tobeConfirmedAdapter?.notifyDataSetChanged()
        loadingHide()
    }

    override fun onConfirm(b: String) {
        // Hides the loading indicator that onItemClick showed before confirmCourse.
        loadingHide()
        CSToast.t(requireContext(), "确认上课成功")
        // After a confirmation, the list is refreshed from page 1 with the same type.
        onRefresh()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Unlike the other lesson lists, a failure here does not step curPage back.
        actionRefreshCompleted(curPage, mListView())
        // Code 80038 shows a one-button dialog instead of a toast. Dismissing it reloads from page
        // 1, so the list shows the server's current state.
        if (code == 80038) {
            val diad = CSDialogSingleBtnTip
                .with()
                .title("门店已确认上课")
                .center()
                .listen { fm, _, _ ->
                    fm.dismiss()
                    onRefresh()
                }
            diad.show(childFragmentManager)
        } else CSToast.t(requireContext(), e.message)
    }

    override fun onCancel(b: String) {
    }

    override fun onInvisible() {
    }

    override fun onItemClick(holder: UnicoViewsHolder?, item: FmLessonBean?) {
        // If isarrived is "1", the course is confirmed at once; any other value, including a null
        // item, opens a cancel/confirm dialog first.
        if (item?.isarrived == "1") {
            loading()
            fmLessonListPresenter?.confirmCourse(item.id.toString())
        } else {
            // The message and the button labels come from the string resources; only the right
            // button goes on to confirm.
            CSDialogStandard
                .with()
                .center()
                .message("上课当天无进店记录，是否确认上课？")
                .bleft(rstr(R.string.btn_cancel)) { fm, _, _ -> fm.dismiss() }
                .bright(rstr(R.string.btn_confirm)) { fm, _, _ ->
                    fm.dismiss()
                    loading()
                    // The id is sent as-is, or as an empty string when the item is null; the
                    // result arrives in onConfirm or onFailed.
                    fmLessonListPresenter?.confirmCourse(item?.id ?: "")
                }
                .show(childFragmentManager)
        }

    }

}
