/*
 * Shows the use records of one membership card in pages. instance() stores the type and card id,
 * and data() reads them, shows loading and requests page curPage from the presenter. Refresh and
 * load-more repeat that request after the base class moves curPage. Results arrive in onData(),
 * which rebuilds or extends the shared list and notifies the adapter, and errors arrive in
 * onFailed(). mType is also copied to the adapter and decides whether load-more is enabled.
 */
package cn.welviren.customer.ui.mine.product

import android.os.Bundle
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.home.MshipUseRecord
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.mine.adapter.MineMUseRecordAdapter
import cn.welviren.customer.ui.mine.product.mship.MshipUseList
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter

/**
 * 会籍使用记录
 */
class FmMUseRecordFragment : BaseLazyFragmentWithListWrapper(), MshipUseList {

    companion object {
        fun instance(type: Int, cardId: Long): FmMUseRecordFragment {
            val record = FmMUseRecordFragment()
            val b = Bundle()
            b.putInt("type", type)
            b.putLong("cardId", cardId)
            record.arguments = b
            return record
        }
    }

    private var memberCardPresenter: MemberCardPresenter? = null
    var otherAdapter: MineMUseRecordAdapter? = null
    private val otherDatas: ArrayList<MshipUseRecord> = ArrayList()

    /**
     * Holds 0 until data() reads the arguments. initView() enables load-more only when it is 1,
     * and adapter() copies it onto the adapter.
     */
    private var mType: Int = 0
    private var cardId: Long = -1

    override fun preInitView() {
        memberCardPresenter = MemberCardPresenter().also { it.attach(this) }
        otherAdapter = MineMUseRecordAdapter(requireContext(), otherDatas)
    }

    override fun initView() {
        super.initView()
        mListView()!!.setLoadingMoreEnabled(mType == 1)
    }

    override fun data() {
        // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        mListContainer()!!.setBackgroundColor(-0x1)
        mType = requireArguments().getInt("type")
        cardId = requireArguments().getLong("cardId")
        loading()
        memberCardPresenter!!.mineMshipCardUseList(mType, cardId, curPage)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        otherAdapter!!.mType = mType
        return otherAdapter!!
    }

    override fun onData(b: MutableList<MshipUseRecord>?) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Page 1 replaces the list. A null or empty page 1 shows one MshipUseRecord with empty
        // -1 as the empty-state row. A null or empty later page leaves the list unchanged.
        if (curPage == 1) {
            otherDatas.clear()
            if (b.isNullOrEmpty()) {
                // 空数据占位
                otherDatas.add(MshipUseRecord(empty = -1))
            } else {
                otherDatas.addAll(b)
            }
        } else {
            if (!b.isNullOrEmpty()) {
                otherDatas.addAll(b)
            }
        }
        // Notifies through adapter(), which copies mType onto the adapter again before returning
        // the same instance.
        adapter().notifyDataSetChanged()
    }


    /**
     * The request reads curPage after the base call, so it uses the page number the base
     * class leaves.
     */
    override fun onRefresh() {
        super.onRefresh()
        memberCardPresenter!!.mineMshipCardUseList(mType, cardId, curPage)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        memberCardPresenter!!.mineMshipCardUseList(mType, cardId, curPage)
    }

    /**
     * Ends loading and the refresh indicator so the list is not left spinning, then toasts the
     * exception message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        CSToast.t(requireContext(), e.message)
    }

    override fun onInvisible() {

    }
}
