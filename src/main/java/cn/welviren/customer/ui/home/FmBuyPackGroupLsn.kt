/*
 * Lists package group lessons a page at a time through MainHomePresenter, whose answers arrive in
 * onPackLsnList or onFailed. curPage tracks the last requested page, and data is the backing list
 * handed to the adapter.
 */
package cn.welviren.customer.ui.home

import cn.welviren.customer.adapter.AdapterBuyPackGroupLsn
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.PackGroupLessonBean
import cn.welviren.customer.ui.home.tophome.IBuyPackLsnList
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter

class FmBuyPackGroupLsn
    : BaseLazyFragmentWithListWrapper(),IBuyPackLsnList {

    companion object {

        fun instance(): FmBuyPackGroupLsn {
            val frag = FmBuyPackGroupLsn()
            return frag
        }
    }

    override fun preInitView() {
        presenter.attach(this)
    }

    override fun data() {
        // Once the first result has set isLoaded, later calls skip both the loading indicator and
        // the request.
        if (isLoaded) {

        }else {
            loading()
            onRefresh()
        }
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        val emtpy = "门店暂未上架"
        // Each call builds a new adapter over the same data list.
        return AdapterBuyPackGroupLsn(requireContext(),data,true,emtpy)
    }

    override fun onRefresh() {
        curPage = 1
        presenter.buyPackLsnList(curPage)
    }

    override fun onLoadMore() {
        // The page is incremented before the request, so after page 1 the next load asks for page
        // 2.
        presenter.buyPackLsnList(++curPage)
    }

    override fun onPackLsnList(b: List<PackGroupLessonBean>) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Only page 1 clears the existing rows; later pages append.
        if (curPage == 1 && !data.isEmpty()) {
            data.clear()
        }
        data.addAll(b)
        //小于完整的一个页，不再加载更多
        if (data.isEmpty()) {
            // An empty first page leaves one PackGroupLessonBean(-1) placeholder row.
            data.add(PackGroupLessonBean(-1))
        }else {
            mListView()?.setNoMore(b.size)
        }

        mListView()?.adapter?.notifyDataSetChanged()

        isLoaded = true
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Rolls the page back, so a failed load of page 2 returns curPage to 1 and the next load
        // more retries page 2.
        if (curPage > 1) --curPage

        CSToast.t(requireContext(),e.message)
    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    private val presenter = MainHomePresenter()

    private val data = ArrayList<PackGroupLessonBean>()
}
