/*
 * Shows the user's membership cards as a list, either the current cards (type 1) or the history
 * (type 2), chosen by the "type" extra set through obtain. init creates the presenter and adapter,
 * reads the type, shows a loading state and asks the presenter for cards. The result comes back
 * through the MshipCardList callbacks: onCardList fills the shared list and refreshes it, and
 * onFailed only shows a toast. Both callbacks hide the loading state.
 */
package cn.welviren.customer.ui.mine.product

import android.content.Context
import android.content.Intent

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.MshipCardList
import cn.welviren.customer.ui.mine.adapter.MineMCardAdapter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.refresh.CSXRecyclerView

class MineMembershipListActivity : BaseActivityWrapperWithList(), MshipCardList {

    /**
     * The adapter is given this same list, so changes here show up after a notify. It is only
     * added to and never cleared.
     */
    val membershipCardBeans = arrayListOf<MembershipCardBean>()
    /**
     * 1 means the current list and 2 means the history list. It falls back to 1 when the extra is
     * missing.
     */
    private var type = 1
    private var memberCardPresenter: MemberCardPresenter? = null
    private var membershipListAdapter: MineMCardAdapter? = null

    override fun titleTxt(): CharSequence {
        // For type 1 the right title element reads as the history title and opens this screen
        // again with type 2. For type 2 its text is empty and a click does nothing.
        findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).rightEle()?.text = if (type == 1) rstr(R.string.title_mine_membership_history) else ""
        findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).rightEle()?.setOnClickListener {
            if (type == 1) startActivity(obtain(this, 2))
        }
        return if (type == 1) rstr(R.string.title_mine_membership) else rstr(R.string.title_mine_membership_history)
    }

    /**
     * Besides returning the adapter, this turns off pull refresh and load more and pads the list
     * by 15dp. onCardList calls it again, so these settings are applied once more.
     */
    override fun adapter(): BaseRecyclerViewAdapter {
        val p = CSSysUtil.dp2px(this, 15f)
        mListView()!!.setBackgroundColor(rcolor(R.color.white))
        mListView()!!.setPullRefreshEnabled(false)
        mListView()!!.setLoadingMoreEnabled(false)
        findViewById<CSXRecyclerView>(R.id.tbwwl_list).setPadding(p, p, p, p)
        return membershipListAdapter!!
    }

    override fun init() {
        memberCardPresenter = MemberCardPresenter()
        memberCardPresenter?.attach(this)
        type = intent.getIntExtra("type", 1)
        // adapter() dereferences this with !!, so it must be assigned before anything calls
        // adapter().
        membershipListAdapter = MineMCardAdapter(this@MineMembershipListActivity, membershipCardBeans)
        membershipListAdapter?.type = type
        super.init()
        loading()
        // Passes true only for type 2, which asks for the history cards.
        memberCardPresenter?.mineMshipCardList(type == 2)
    }

    override fun onCardList(b: List<MembershipCardBean>?) {
        loadingHide()
        // A null result throws here. An empty one adds a single flagEmpty -1 entry instead of leaving
        // the list with no rows.
        if (b!!.isEmpty()) {
            membershipCardBeans.add(MembershipCardBean(flagEmpty = -1))
        } else {
            membershipCardBeans.addAll(b)
        }
        adapter().notifyDataSetChanged()
    }

    /**
     * The list is left unchanged, and only the error message is shown.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    companion object {
        /**
         * @param type
         * 1 当前列表
         * 2 历史列表
         */
        fun obtain(context: Context, type: Int): Intent {
            return Intent(context, MineMembershipListActivity::class.java)
                    .putExtra("type", type)
        }
    }

}
