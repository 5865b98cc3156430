/*
 * Shows the details of one membership card. It works out a card id and a store id, asks
 * MemberCardPresenter for the card, and fills in the header, a limits list and an optional
 * description when the presenter calls back through MshipCardDetail. The activity attaches itself
 * to the presenter in initPre, so the bMshipCardDetail call in init must come after it. The
 * loading indicator shown in init is hidden in either onCardDetail or onFailed. The commit button
 * passes the same ids on to MainBMembershipOrderActivity.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.MembershipMidBean
import cn.welviren.customer.bean.home.MshipCardDetailBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.adapter.MembershipLimitAdapter
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.MshipCardDetail
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.widget.CSTextView
import kotlinx.android.synthetic.main.activity_main_membership_detail.*

class MainBMembershipDetailActivity : BaseActivityWrapperStandard(), MshipCardDetail {

    private var memberCardPresenter: MemberCardPresenter? = null
    private var membershipLimitAdapter: MembershipLimitAdapter? = null
    private val membershipMidBeans: ArrayList<MembershipMidBean> = ArrayList()
    private var cardId: String = ""
    private var storeId: String = ""

    companion object {
        /**
         * @param cardId    卡ID，必传
         * @param storeId   门店ID，没有传null
         */
        fun obtain(context: Context, cardId: String, storeId: String? = null): Intent {
            // A null storeId is stored as a null extra. initPre reads it back as empty and
            // replaces it with the current store id.
            return Intent(context, MainBMembershipDetailActivity::class.java)
                .putExtra("cardId", cardId)
                .putExtra("storeId", storeId)
        }
    }

    override fun layoutResId() = R.layout.activity_main_membership_detail

    override fun initPre() {
        //获取会员卡详情ID
        cardId = intent.getStringExtra("cardId") ?: ""
        storeId = intent.getStringExtra("storeId") ?: ""
        memberCardPresenter = MemberCardPresenter()
                .also { it.attach(this) }
        // A link URI replaces both ids from its query parameters, even with empty values. Only the
        // store id then has a fallback, so a link without cardId requests the card with an empty
        // id.
        if (intent.data != null) {
            cardId = intent.data?.getQueryParameter("cardId") ?: ""
            storeId = intent.data?.getQueryParameter("storeId") ?: ""
        }
        if (storeId.isEmpty()) {
            storeId = CSLocalRepo.curStoreId()
        }

        val manager = LinearLayoutManager(this)
        main_mem_detail_limit.layoutManager = manager
        // The adapter is given membershipMidBeans itself. onCardDetail therefore refreshes the
        // list by refilling that same list in place and notifying, not by creating a new adapter.
        membershipLimitAdapter = MembershipLimitAdapter(this, membershipMidBeans)
        main_mem_detail_limit.adapter = membershipLimitAdapter

        CSViewUtils.setMembershipTitleBottomDrawable(this, main_mem_detail_title_card, R.drawable.shape_react_h_8)
        CSViewUtils.setMembershipTitleBottomDrawable(this, m_detail_produce_title, R.drawable.shape_react_h_8)
    }

    override fun init() {
        loading()
        memberCardPresenter!!.bMshipCardDetail(cardId, storeId)
    }

    override fun setupViewClick() {
         (bottom_btn_commit as CSTextView).setOnClickListener {
             startActivity(MainBMembershipOrderActivity.obtain(this)
                     .putExtra("cardId", cardId).putExtra("storeId", storeId))
         }

        cs_main_m_detail_title.leftImage()!!.setOnClickListener { finish() }
    }

    override fun onCardDetail(b: MshipCardDetailBean?) {
        loadingHide()
        main_mem_detail_bg.setBackgroundResource(b!!.cardBgB)
        main_mem_detail_name.text = b.cardName
        main_mem_detail_name.setTextColor(b.cardNameC)
        main_mem_detail_day_times.text = b.cardBottomValue
        main_mem_detail_type_second.text = b.cardTypeStrS
        main_mem_detail_type.text = b.cardType_2
        CSViewUtils.setDrawables(main_mem_detail_type, 0, b.cardStoreIcon, this)
        main_mem_detail_type.setTextColor(b.cardStoreNameC)
        main_mem_detail_type.setBackgroundResource(b.cardStoreSBg)

        // Rows are rebuilt from the card bean using the label strings in
        // main_home_membership_limit. Clearing first keeps a second callback from appending
        // duplicate rows.
        membershipMidBeans.clear()
        val ss = rstrArray(R.array.main_home_membership_limit)
        membershipMidBeans.addAll(b.getCardItemList(ss))
        membershipLimitAdapter!!.moreStoreList = b.supportStores
        membershipLimitAdapter!!.moreSupportList = b.supportAreas ?: ArrayList()
        membershipLimitAdapter!!.notifyDataSetChanged()

        // The description section is only ever made visible here and never hidden again, so an
        // empty description leaves it as the layout defines it.
        if (!b.cardDesc.isNullOrEmpty()) {
             layout_m_produce.visibility = View.VISIBLE
             m_detail_produce.text = b.cardDesc
        }
    }

    override fun onCardDetails(b: MshipCardDetailBean?) {
    }

    // Hides the loader shown in init and shows the error message as a toast.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }
}
