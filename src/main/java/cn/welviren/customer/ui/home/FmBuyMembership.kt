/*
 * Shows a pageable list of membership cards for one store, filtered by a tab row placed in the
 * header. Requests go through MemberCardPresenter, which answers through onCardList or onFailed.
 * Each answer is merged into datas, the list shared with BuyMembershipListAdapter. preInitView has
 * to run before any refresh, because onRefresh and onLoadMore dereference the presenter with !!.
 */
package cn.welviren.customer.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.adapter.BuyMembershipListAdapter
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.MshipCardList
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.initTagTab
import com.google.android.material.tabs.TabLayout

/*
 * 欲购买的会员卡列表
 * */

class FmBuyMembership : BaseLazyFragmentWithListWrapper(), MshipCardList {

    companion object {
        /**
         * The store id travels in the arguments bundle so that preInitView can read it back when
         * the fragment is recreated.
         */
        fun instance(storeId: String): FmBuyMembership {
            val fm = FmBuyMembership().apply {
                arguments = Bundle().apply {
                    putString("storeId", storeId)
                }
            }
            return fm
        }
    }

    override fun extendTopContainer(v: ConstraintLayout) {
        val header = LayoutInflater.from(requireContext()).inflate(R.layout.item_buy_membership_header, v, false)
        v.addView(header)

        val tabs = rstrArray(R.array.main_home_buy_card)
        val tab = v.findViewById<TabLayout>(R.id.cs_main_buy_tab)
        // Tab 0 maps to card type -1, and any other tab passes its own index, so tab 2 asks for
        // type 2. Switching tabs reloads from a refresh.
        tab.initTagTab(requireContext(), tabs) { pos ->
            cardType = if (pos == 0) -1 else pos
            onRefresh()
        }
    }

    override fun preInitView() {
        // A missing argument sets storeId to null, and each request then falls back to
        // CSLocalRepo.curStoreId().
        storeId = requireArguments().getString("storeId")

        memberCardPresenter = MemberCardPresenter()
        memberCardPresenter!!.attach(this)

        membershipListAdapter = BuyMembershipListAdapter(context, datas)
    }

    override fun data() {
        onRefresh()
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return membershipListAdapter!!
    }

    override fun onCardList(b: List<MembershipCardBean>?) {
        // The row count passed on is 0 when the result is null.
        refreshComplete(if (b == null) 0 else b.size)
        // On the first page the list is rebuilt from scratch.
        if (curPage == 1) {
            datas.clear()
            if (b == null || b.isNullOrEmpty()) {
                // An empty or null first page leaves a single MembershipCardBean(-1) row instead
                // of an empty list.
                datas.add(MembershipCardBean(-1))
            } else {
                datas.addAll(b)
            }
        } else {
            // Later pages only append, so an empty page keeps the rows already shown.
            if (b == null || b.isNullOrEmpty()) {
            } else {
                datas.addAll(b)
            }
        }
        membershipListAdapter?.notifyDataSetChanged()

        loadingHide()
    }

    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
    }

    override fun onRefresh() {
        super.onRefresh()
        memberCardPresenter!!.bMshipCardList(cardType, curPage, storeId ?: CSLocalRepo.curStoreId())
    }

    override fun onLoadMore() {
        super.onLoadMore()
        memberCardPresenter!!.bMshipCardList(cardType, curPage, storeId ?: CSLocalRepo.curStoreId())
    }

    /**
     * Every return to the fragment reloads the currently selected card type.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    val TAG = this@FmBuyMembership.javaClass.simpleName

    private var memberCardPresenter: MemberCardPresenter? = null

    private val datas = ArrayList<MembershipCardBean>()
    private var membershipListAdapter: BuyMembershipListAdapter? = null

    /**
     * Starts at -1, the same value that tab 0 produces.
     */
    private var cardType = -1

    var storeId: String? = CSLocalRepo.curStoreId()

}
