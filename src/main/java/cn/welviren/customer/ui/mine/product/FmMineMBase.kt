/*
 * Shows the basic limits of a membership. instance() puts three Parcelable lists into the
 * arguments. initView() copies the first list into the one the adapter displays, adds the store
 * and area lists to the adapter's extra lists, and then attaches the adapter. data() and
 * onInvisible() do nothing, so the content comes only from the arguments given at creation.
 */
package cn.welviren.customer.ui.mine.product

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.bean.home.MStoreListBean
import cn.welviren.customer.bean.home.MSupportAreasListBean
import cn.welviren.customer.bean.home.MembershipMidBean
import cn.welviren.customer.ui.home.adapter.MembershipLimitAdapter

/**
 * 会籍基本信息模块
 */
class FmMineMBase : BaseKtLazyWithHiddenFragment() {

    companion object {
        fun instance(
                data: ArrayList<MembershipMidBean>,
                supportStores: ArrayList<MStoreListBean>,
                supportAreas: ArrayList<MSupportAreasListBean>
        ): FmMineMBase {
            val b = Bundle()
            b.putParcelableArrayList("data", data)
            b.putParcelableArrayList("supportStores", supportStores)
            b.putParcelableArrayList("supportAreas", supportAreas)
            val m = FmMineMBase()
            m.arguments = b
            return m
        }
    }

    private var membershipLimitAdapter: MembershipLimitAdapter? = null

    private val membershipMidBeans = ArrayList<MembershipMidBean>()

    override fun initView() {

        // Cleared first so that a repeated initView() call does not append the same items twice.
        membershipMidBeans.clear()
        membershipMidBeans.addAll(requireArguments().getParcelableArrayList("data")!!)

        requireView().findViewById<RecyclerView>(R.id.mine_membership_limit).run {
            layoutManager = LinearLayoutManager(requireContext())
        }
        membershipLimitAdapter = MembershipLimitAdapter(requireContext(), membershipMidBeans)
        // The !! here and above throws if a key is missing. instance() always writes all three
        // keys.
        membershipLimitAdapter!!.moreStoreList.addAll(requireArguments().getParcelableArrayList("supportStores")!!)
        membershipLimitAdapter!!.moreSupportList.addAll(requireArguments().getParcelableArrayList("supportAreas")!!)
        requireView().findViewById<RecyclerView>(R.id.mine_membership_limit).adapter = membershipLimitAdapter

    }

    override fun data() {

    }

    override fun onInvisible() {

    }

    override fun layoutResId(): Int = R.layout.fragment_mine_m_detail_bottom
}
