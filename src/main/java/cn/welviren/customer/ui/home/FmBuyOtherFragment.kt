/*
 * Shows up to two kinds of entries in one unpaged list: a bean from onDataResult kept at the top
 * and tagged type 1, and an amount from onData wrapped in an OtherBean tagged type 2. Both arrive
 * through the presenter attached in preInitView. Each callback removes only its own entries, so
 * the other's entry survives. Pull to refresh repeats the same request.
 */
package cn.welviren.customer.ui.home

import android.graphics.Color
import android.os.Bundle
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.home.OtherBean
import cn.welviren.customer.ui.home.adapter.BuyOtherListAdapter
import cn.welviren.customer.ui.home.card.MBLockerView
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.MshipOtherView
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter

/*体测，寄存*/

class FmBuyOtherFragment : BaseLazyFragmentWithListWrapper(), MshipOtherView, MBLockerView {

    override fun onInvisible() {

    }

    companion object {
        fun instance(type: Int): FmBuyOtherFragment {
            return FmBuyOtherFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }

    override fun preInitView() {
        memberCardPresenter = MemberCardPresenter()
        memberCardPresenter!!.attach(this)

        otherAdapter = BuyOtherListAdapter(requireContext(), otherDatas)
    }

    override fun data() {
        loading()
        // onDataResult replaces all but the type 2 entry with its bean tagged type 1. onData
        // replaces the entry tagged 2. Both notify the adapter, so either order works.
        memberCardPresenter!!.hBOtherP()

        // Loading more is turned off, so the list changes only through a refresh.
        mListView()!!.isLoadingMoreEnabled = false
        mListContainer()!!.setBackgroundColor(Color.WHITE)

        CSLogger.e(this@FmBuyOtherFragment, "[${this@FmBuyOtherFragment.javaClass.simpleName}}] data")
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return otherAdapter!!
    }

    override fun onRefresh() {
        super.onRefresh()
        memberCardPresenter!!.hBOtherP()
    }

    override fun onDataResult(b: OtherBean?) {
        // Page 1 is passed because this list never pages.
        actionRefreshCompleted(1, mListView())

        loadingHide()
        // This also drops the OtherBean(-1) placeholder that onData may have added.
        otherDatas.removeAll { it.type != 2 }
        if (b != null) {
            b.type = 1
            otherDatas.add(0, b)
        }
        otherAdapter!!.notifyDataSetChanged()
    }

    override fun onData(b: Double?) {
        otherDatas.removeAll { it.type == 2 }
        if (b != null) {
            otherDatas.add(OtherBean(0, b, null, null, null, 2))
        }
        // The OtherBean(-1) placeholder appears only when both entries are absent, for example
        // when a null amount arrives before any bean.
        if (otherDatas.size == 0) {
            otherDatas.add(OtherBean(-1))
        }
        otherAdapter!!.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Only the message is shown; the existing rows are kept.
        CSToast.t(requireContext(), e.message)
        loadingHide()
    }

    private var memberCardPresenter: MemberCardPresenter? = null
    private val otherDatas: ArrayList<OtherBean> = ArrayList<OtherBean>()
    var otherAdapter: BuyOtherListAdapter? = null

}
