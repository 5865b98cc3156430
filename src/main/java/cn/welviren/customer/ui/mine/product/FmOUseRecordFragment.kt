/*
 * Shows a paged list of ShowerUseBean records for one shower ID. When type is 1 it fetches use
 * records, and for any other type it fetches update records. instance() puts type and shower_id
 * into the arguments, and preInitView reads them back, attaches a MineShowerPresenter and builds
 * the adapter over otherDatas. data() starts the first request through onRefresh, and results come
 * back through onLesson or onFailed. otherAdapter is only created in preInitView, so adapter()
 * needs preInitView to have run first.
 */
package cn.welviren.customer.ui.mine.product

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.mine.ShowerUseBean
import cn.welviren.customer.ui.mine.adapter.MineShowerAdapter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.refresh.CSXRecyclerView

/**
 * <p>
 * 使用记录和维修记录
 */
class FmOUseRecordFragment : BaseLazyFragmentWithListWrapper(), IMineShowerUseList {

    override fun preInitView() {
        mListView()?.run { this.layoutParams = RecyclerView.LayoutParams(-1, -1) }
        view!!.findViewById<CSXRecyclerView>(R.id.template_fl_refresh_layout)
            .setBackgroundColor(resColor(R.color.white))

        // With no arguments, showerId is empty and type is -1, so requests take the update-list
        // branch.
        showerId = arguments?.getString("shower_id") ?: ""
        type = arguments?.getInt("type", -1) ?: -1

        showerPresenter = MineShowerPresenter()
        showerPresenter?.attach(this)
        otherAdapter = MineShowerAdapter(requireContext(), otherDatas)
        otherAdapter!!.type = type
    }

    override fun data() {
        onRefresh()

    }

    override fun adapter(): BaseRecyclerViewAdapter {
        mListView()!!.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        return otherAdapter!!
    }

    /**
     * curPage is reset to 1 so that onLesson clears the old rows instead of appending to them.
     */
    override fun onRefresh() {
        curPage = 1
        if (type == 1) {
            showerPresenter?.getMineShowerUseList(showerId)
        } else {
            showerPresenter?.getMineShowerUpdateList(showerId)
        }
    }

    override fun onLoadMore() {
        // A page above 1 makes onLesson append the next results after the rows already shown.
        curPage += 1
        if (type == 1) {
            showerPresenter?.getMineShowerUseList(showerId)
        } else {
            showerPresenter?.getMineShowerUpdateList(showerId)
        }
    }

    /**
     * On page 1 the list is replaced, and a null or empty result leaves a single ShowerUseBean(-1)
     * entry. On later pages results are only appended, for example 5 items on page 2 add 5 rows.
     */
    override fun onLesson(b: List<ShowerUseBean>?) {
        actionRefreshCompleted(curPage, mListView())
        if(curPage == 1){
            otherDatas.clear()
            if(b.isNullOrEmpty()){
                otherDatas.add(ShowerUseBean(-1))
            }
        }
        b?.let { otherDatas.addAll(it) }
        otherAdapter?.notifyDataSetChanged()
        loadingHide()
    }


    /**
     * Rows already loaded stay in place; only the refresh state and the loading indicator are
     * ended.
     */
    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
    }

    private var otherAdapter: MineShowerAdapter? = null
    private val otherDatas = arrayListOf<ShowerUseBean>()

    var showerPresenter: MineShowerPresenter? = null

    var showerId = ""
    var type = -1

    override fun onInvisible() {
    }

    companion object {
        /**
         * The bundle keys here must match the ones preInitView reads.
         */
        fun instance(type: Int, showerId: String): FmOUseRecordFragment {
            val f = FmOUseRecordFragment()
            val b = Bundle()
            b.putInt("type", type)
            b.putString("shower_id", showerId)
            f.arguments = b
            return f
        }
    }
}
