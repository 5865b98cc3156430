/*
 * Shows a course pack's usage records as one list inside a lazily loaded fragment. The instance
 * factory stores type, packId and coursePackageType in the arguments, and preInitView reads them
 * back. onRefresh sends them to the presenter, whose reply arrives in onUseRecordList. That
 * callback rewrites the shared data list, which is the list the adapter is built on, then redraws
 * it. onFailed only ends the loading and refresh states and shows a toast.
 */
package cn.welviren.customer.ui.mine.packlsn

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.MinePacklsnUseRecordRenderList
import cn.welviren.customer.ui.home.packlsn.PackCoursePresenter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

//预定
class FmMinePacklsnRecordReserve : BaseLazyFragmentWithListWrapper(), IMinePacklsnUseRecordList {

    /**
     * Attached to this fragment in preInitView, before any request is sent.
     */
    private val presenter = PackCoursePresenter()
    /**
     * Given to the adapter and changed in place, so notifyDataSetChanged shows new rows without
     * building a new adapter.
     */
    private val data = ArrayList<MinePacklsnUseRecordRenderList>()

    private var packId = ""

    private var type = 0

    //课程包
    private var coursePackageType = 0

    override fun preInitView() {
        presenter.attach(this)
        type = arguments?.getInt("type", 0) ?: 0
        coursePackageType = arguments?.getInt("coursePackageType", 0) ?: 0
        packId = arguments?.getString("packId") ?: ""
        // Load-more is off and onLoadMore does nothing, so a single request fills the whole list.
        mListView()?.setLoadingMoreEnabled(false)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<MinePacklsnUseRecordRenderList>(requireContext(), data, R.layout.item_packlsn_use_record_list) {
            override fun convert(holder: UnicoViewsHolder?, item: MinePacklsnUseRecordRenderList?, position: Int, payloads: MutableList<Any>?) {
                val v1 = holder?.getView<View>(R.id.item_packlsn_use_record_line)
                // Hides the divider under the last row only.
                v1?.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE

                val vBadge = holder?.getView<CSImageView>(R.id.item_packlsn_use_record_badge)
                val vContent = holder?.getView<CSTextView>(R.id.item_packlsn_use_record_content)
                val vRemain = holder?.getView<CSTextView>(R.id.item_packlsn_use_record_remain)

                vBadge?.setImageDrawable(item?.badge(requireContext()))
                vContent?.text = item?.content(requireContext()) ?: ""
                vRemain?.text = item?.remain ?: ""
            }

            override fun itemViewType(position: Int): Int {
                // The row's flagEmpty picks the view type, so the adapter can tell the placeholder
                // row for an empty result apart from real records.
                return list[position].flagEmpty
            }

            override fun emptyView(context: Context?): FrameLayout {
                return CSSysUtil.attachListEmptyView(requireContext())
            }
        }
    }

    override fun onLoadMore() {}

    override fun data() {
        // isLoaded becomes true only after a successful reply, so showing the fragment again after
        // a failure sends the request again.
        if (!isLoaded) onRefresh()
    }

    override fun onRefresh() {
        // Every refresh asks for page 1, which is the condition onUseRecordList uses to clear old
        // rows.
        curPage = 1
        presenter.packlsnRecord(type, packId, coursePackageType)
    }

    override fun onUseRecordList(b: List<MinePacklsnUseRecordRenderList>) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // For example, 3 old rows and an empty reply: the rows are cleared, the placeholder row is
        // added, and the list shows one row.
        if (curPage == 1 && data.isNotEmpty()) data.clear()
        data.addAll(b)
        // Without the placeholder row the empty view would have no row to draw in; setNoMore gets
        // the reply size only when real rows exist.
        if (data.isEmpty()) data.add(MinePacklsnUseRecordRenderList(-1))
        else mListView()?.setNoMore(b.size)
        mListView()?.adapter?.notifyDataSetChanged()
        isLoaded = true
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        CSToast.t(requireContext(), e.message)
    }


    companion object {
        /**
         * Keys put here must match the keys read in preInitView.
         */
        fun instance(type: Int, packId: String, coursePackageType: Int): FmMinePacklsnRecordReserve {
            return FmMinePacklsnRecordReserve().apply {
                arguments = Bundle().apply {
                    putString("packId", packId)
                    putInt("type", type)
                    putInt("coursePackageType", coursePackageType)
                }
            }
        }
    }
}
