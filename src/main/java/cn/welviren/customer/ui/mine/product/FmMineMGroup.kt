/*
 * Shows the members of a card group under a header that compares the member count with the member
 * limit. instance() stores the members, the limit, the card id and two flags in the arguments.
 * initView() copies the members into the list the adapter shows and builds the header.
 * refreshData() later replaces the members in place and rebuilds the header, so initView() must
 * have run first. getTopValue() builds the header as four styled segments joined by CSSCharTool.
 */
package cn.welviren.customer.ui.mine.product

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.bean.BaseMemberBean
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.mine.adapter.MineMGroupAdapter
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.widget.CSTextView

/**
 * 成员列表模块
 */
class FmMineMGroup : BaseKtLazyWithHiddenFragment() {

    companion object {
        fun instance(mineGroups: ArrayList<BaseMemberBean>, limitMum: Int, cardId: Long, isMaster: Boolean, isNoUsed: Boolean): FmMineMGroup {
            val m = FmMineMGroup()
            val b = Bundle()
            b.putParcelableArrayList("mineGroups", mineGroups)
            b.putInt("limitMum", limitMum)
            b.putLong("cardId", cardId)
            b.putBoolean("isMaster", isMaster)
            b.putBoolean("isNoUsed", isNoUsed)
            m.arguments = b
            return m
        }
    }


    val TAG = javaClass.simpleName
    private var memberCardPresenter: MemberCardPresenter? = null
    /**
     * Shared with MineMGroupAdapter. initView() and refreshData() change it in place, and
     * getTopValue() counts it, so after each of those calls the header count matches the rows
     * shown.
     */
    private var mineGroups = ArrayList<BaseMemberBean>()
    var mineMGroup: MineMGroupAdapter? = null

    private var cardId: Long? = 0
    private var limitMum: Int? = 0

    override fun initView() {
        mineGroups.clear()
        // getInt returns 0 when the key is missing, so limitMum is not null after this line.
        limitMum = requireArguments().getInt("limitMum")
        mineGroups.addAll(requireArguments().getParcelableArrayList("mineGroups")!!)
        cardId = requireArguments().getLong("cardId", 0)
        requireView().findViewById<CSTextView>(R.id.m_group_limit).text = getTopValue()
        mineMGroup = MineMGroupAdapter(requireContext(), mineGroups)
        requireView().findViewById<RecyclerView>(R.id.m_group_list).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mineMGroup
        }
    }

    override fun data() {

    }

    override fun onInvisible() {

    }

    override fun layoutResId(): Int = R.layout.fragment_mine_m_group_list


    /**
     * Each segment sets a size, a color and text. The first three use fTypeFace 1, and the last
     * keeps the default. For example, a limit of 5 with 3 members gives the label, "3", "/5  " and
     * a note that 2 more can be added. With 5 members the note is empty.
     */
    fun getTopValue(): SpannableStringBuilder {
        val lists = ArrayList<SpannableBean>()
        for (i in 0..3) {
            val bean = SpannableBean()
            when (i) {
                0 -> {
                    bean.firstSize = 14f
                    bean.fTypeFace = 1
                    bean.firstColor = Color.parseColor("#FF555555")
                    bean.firstT = "加入人数/成员上限："
                }
                1 -> {
                    bean.firstSize = 16f
                    bean.fTypeFace = 1
                    bean.firstColor = Color.parseColor("#FFB7721F")
                    bean.firstT = mineGroups.size.toString()
                }
                2 -> {
                    bean.firstSize = 14f
                    bean.fTypeFace = 1
                    bean.firstColor = Color.parseColor("#FF555555")
                    bean.firstT = "/$limitMum  "
                }
                else -> {
                    bean.firstSize = 12f
                    bean.firstColor = Color.parseColor("#FF999999")
                    // The remaining slots are limitMum minus the member count, with a null
                    // limitMum treated as 0. The note is blank once the count equals the limit.
                    bean.firstT = if (limitMum != null && limitMum == mineGroups.size) "" else "还可添加${(limitMum ?: 0) - mineGroups.size}人"
                }
            }
            lists.add(bean)
        }
        return CSSCharTool.getSPStyle(data = lists)
    }

    /**
     * Uses mineMGroup!! and requireView(), so it throws if called before initView() has built the
     * adapter or while the fragment has no view.
     */
    fun refreshData(datas: ArrayList<BaseMemberBean>) {
        mineGroups.clear()
        mineGroups.addAll(datas)
        mineMGroup!!.notifyDataSetChanged()
        requireView().findViewById<CSTextView>(R.id.m_group_limit).text = getTopValue()
    }
}
