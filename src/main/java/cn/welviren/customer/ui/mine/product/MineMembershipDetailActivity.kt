/*
 * Shows the details of one membership card and lets the card's master member invite group members.
 * initPre reads cardId and attaches MemberCardPresenter. init then wires the title, tab and invite
 * clicks and requests the details. onCardDetails fills the card views and builds a base page, plus
 * a group page for group cards, in fmm_container. An invite goes from the dialog to callAddData
 * and mineMshipCardGMAdd, and then to onData, which requests the details again so the page
 * reflects the new member.
 */
package cn.welviren.customer.ui.mine.product

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.bean.home.MshipCardDetailBean
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.MshipCardDetail
import cn.welviren.customer.ui.mine.product.mship.MshipGroupMAdd
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.dialog.CSDialogAddGroup
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSItemTitle
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardColumnDivideLine
import cn.welviren.customer.widget.CSTextView

class MineMembershipDetailActivity : BaseActivityWrapperStandard(), MshipCardDetail, MshipGroupMAdd, CSDialogAddGroup.OnCallAddMsg
{
    private var memberCardPresenter: MemberCardPresenter? = null
    // initPre sets this from the "cardId" extra, which defaults to 0, so it is non-null by the
    // time init and the callbacks read cardId!!.
    private var cardId: Long? = null
    private var isGroupCard = false
    private var isEOCard = false
    private var isNoUsed = false
    private var isMasterMember = false
    // Read in init with a default of 1. When it is 1 the bean's statusIcon is used; any other
    // value maps cardStatus 5, 8 or 9 to a fixed icon and falls back to the out-of-date icon.
    private var type = 1;
    private var limitMum: Int? = 0
    // Index 0 always holds the base page, and index 1 holds the group page only for group cards.
    // The tab clicks index these directly, and the group tab is hidden unless isGroupCard is set.
    private var fragments=ArrayList<BaseFragmentWrapper>()

    // Records whether the group tab is selected, so a reload in onCardDetails reopens the group
    // page instead of the base page.
    private var isAddGroup = false
    private var fmGroupMember: FmMineMGroup? = null
    private var fmBase: FmMineMBase? = null

    override fun initPre()
    {
        cardId = intent.getLongExtra("cardId", 0)
        memberCardPresenter = MemberCardPresenter()
        memberCardPresenter?.attach(this)
    }

    override fun layoutResId(): Int = R.layout.activity_mine_membership_detail

    override fun init()
    {
        findViewById<CSStandardBlockTitle>(R.id.cs_main_m_detail_title).leftImage()!!.setOnClickListener { finish() }
        isGroupCard = intent.getBooleanExtra("isGroupCard", false)
        isEOCard = intent.getBooleanExtra("isEOCard", false)
        type = intent.getIntExtra("type", 1)
        findViewById<CSStandardBlockTitle>(R.id.cs_main_m_detail_title).apply {
            setEndTitle(rstr(if (isEOCard) R.string.title_mine_membership_detail_end else R.string.title_mine_membership_detail_end_1))
            rightEle()!!.setOnClickListener { startActivity(MineMembershipUseActivity.obtain(this@MineMembershipDetailActivity, cardId!!, isEOCard)) }
        }

        // The invite bar stays hidden until a master member selects the group tab.
        findViewById<ConstraintLayout>(R.id.main_membership_bottom).visibility = View.GONE
        findViewById<CSItemTitle>(R.id.mine_m_detail_group).visibility = if (isGroupCard) View.VISIBLE else View.GONE
        findViewById<CSItemTitle>(R.id.mine_m_detail_base).setOnClickListener {
            // Clicks are ignored until onCardDetails has built the pages.
            if(fragments.size==0)return@setOnClickListener
            findViewById<CSItemTitle>(R.id.mine_m_detail_base).setTitleSizeColor(16f,rcolor(R.color.color_0c0c0c))
            findViewById<CSItemTitle>(R.id.mine_m_detail_group).setTitleSizeColor(14f,rcolor(R.color.grey_999999))
            findViewById<CSItemTitle>(R.id.mine_m_detail_base).setBottomIconVisible(true)
            findViewById<CSItemTitle>(R.id.mine_m_detail_group).setBottomIconVisible(false)
            showChildPage(fragments[0])
            findViewById<ConstraintLayout>(R.id.main_membership_bottom).visibility = View.GONE
            isAddGroup = false
        }
        findViewById<CSItemTitle>(R.id.mine_m_detail_group).setOnClickListener {
            if(fragments.size==0) return@setOnClickListener
            findViewById<CSItemTitle>(R.id.mine_m_detail_group).setTitleSizeColor(16f,rcolor(R.color.color_0c0c0c))
            findViewById<CSItemTitle>(R.id.mine_m_detail_group).setBottomIconVisible(true)
            findViewById<CSItemTitle>(R.id.mine_m_detail_base).setTitleSizeColor(14f,rcolor(R.color.grey_999999))
            findViewById<CSItemTitle>(R.id.mine_m_detail_base).setBottomIconVisible(false)
            showChildPage(fragments[1])
            // Only the master member gets the invite bar on the group tab.
            findViewById<ConstraintLayout>(R.id.main_membership_bottom).visibility = if (isMasterMember) View.VISIBLE else View.GONE
            isAddGroup = true
        }
        findViewById<CSTextView>(R.id.bottom_btn_commit).setOnClickListener {
            // setAddCall makes the dialog report entered member data through callAddData. Both
            // buttons only dismiss the dialog.
            CSDialogAddGroup.with().titleResId(R.mipmap.icon_dialog_header)
                    .setAddCall(this@MineMembershipDetailActivity)
                    .title("邀请成员")
                    .bleft(rstr(R.string.btn_cancel)) { fragment, v, data -> fragment.dismiss() }
                    .bright(rstr(R.string.btn_confirm)) { fragment, v, data -> fragment.dismiss() }
                    .show(supportFragmentManager)
        }

        // The result arrives in onCardDetails, or in onFailed on error.
        memberCardPresenter!!.mineMshipCardDetail(cardId!!)
    }

    /**展示子页面*/
    private fun showChildPage(fragment:BaseFragmentWrapper)
    {
        // commitAllowingStateLoss does not throw if the activity's state is already saved, but the
        // page swap may then be lost when that state is restored.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fmm_container,fragment)
                .commitAllowingStateLoss()
    }

    override fun onCardDetails(data: MshipCardDetailBean?)
    {
        loadingHide()
        isNoUsed = data!!.isNoUsed()
        // isMasterMember controls the invite bar when the group tab is clicked.
        isMasterMember = data.isMasterMember()
        limitMum = data.memberLimit
        findViewById<CSTextView>(R.id.bottom_btn_commit).setText("邀请成员")
        // The invite button is enabled only while the member count is below the limit and the card
        // is unused. For example, 3 members with a limit of 4 on an unused card enables it. A null
        // limit counts as 0, which disables it.
        findViewById<CSTextView>(R.id.bottom_btn_commit).isEnabled = (data.groupMemberInfo?.size ?: 0) < (data.memberLimit ?: 0) && data.isNoUsed()
        findViewById<CSImageView>(R.id.mine_card_bg).setBackgroundResource(data.cardBgB)
        findViewById<CSTextView>(R.id.mine_m_store).apply {
            text = data.clubStoreName
            setTextColor(data.getTBC())
        }
        findViewById<CSTextView>(R.id.mine_m_name).apply {
            text = data.cardName
            setTextColor(data.cardNameC)
        }
        findViewById<CSTextView>(R.id.mine_m_times_day).apply {
            text = data.mineTimesDays
        }
        findViewById<CSTextView>(R.id.mine_m_valid_day).apply {
            text = data.avalidDuration
            setTextColor(data.getTBC())
        }
        findViewById<CSTextView>(R.id.mine_card_t_s).text = data.cardTypeStrS
        findViewById<CSTextView>(R.id.mine_m_type).apply {
            // Card types 5 and 6 hide the store-type label.
            visibility = if (data.cardType == 5 || data.cardType == 6) View.GONE else View.VISIBLE
            text = data.cardType_2
            CSViewUtils.setDrawables(this, 0, data.cardStoreIcon, this@MineMembershipDetailActivity)
            setTextColor(data.cardStoreNameC)
            setBackgroundResource(data.cardStoreSBg)
        }
        findViewById<CSImageView>(R.id.mine_card_out_date).apply {
            visibility = if (data.isStatusIconVisible()) View.VISIBLE else View.GONE
            setBackgroundResource(
                    if (type == 1) data.statusIcon()
                    else when (data.cardStatus) {
                        5 ->  R.mipmap.icon_card_return_cash
                        8 -> R.mipmap.icon_card_possession
                        9 ->  R.mipmap.icon_card_upgrade
                        else ->  R.mipmap.icon_card_out_date
                    }
            )
        }

        //进度条
        fragments.clear()
        val proStrArr = rstrArray(R.array.main_home_membership_limit)
        //refresh data
        if(fragments.size>0){
            fmGroupMember?.refreshData(data.groupMemberInfo?:ArrayList())
            return
        }
        val proItems = data.getMineCardItemList(proStrArr)
        proItems.forEach { CSLogger.e(this, "${it.top}") }

        // A null supportAreas is passed as an empty list.
        fmBase = FmMineMBase.instance(proItems, data.supportStores, data.supportAreas ?: arrayListOf())
        fragments.add(fmBase!!)
        if (isGroupCard)
        {
            // A null member list becomes empty and a null limit becomes 0. The master and unused
            // flags let the group page decide what it offers.
            fmGroupMember = FmMineMGroup.instance(data.groupMemberInfo
                    ?: arrayListOf(), data.memberLimit ?: 0, cardId!!, data.isMasterMember(), data.isNoUsed())
            fragments.add(fmGroupMember!!)
        }
        // The divider shows only when there are two tabs. INVISIBLE keeps its space in the layout.
        if(fragments.size>1) findViewById<CSStandardColumnDivideLine>(R.id.mine_m_div).visibility = View.VISIBLE
        else findViewById<CSStandardColumnDivideLine>(R.id.mine_m_div).visibility = View.INVISIBLE
        // Reopens the group page after a reload if it was selected. Otherwise the base page is
        // shown.
        if (isAddGroup&&fragments.size>1)
        {
            showChildPage(fragments[1])
        }
        else
        {
            showChildPage(fragments[0])
        }
    }

    override fun onCardDetail(data: MshipCardDetailBean?)
    {
    }

    override fun onFailed(e: Throwable, code: Int)
    {
        loadingHide()
        CSToast.t(this, e.message)
    }

    override fun onData(data: String?)
    {
        loadingHide()
        CSToast.t(this, "添加成功")
        // Requesting the details again rebuilds the pages, so the new member appears and the
        // invite button is re-evaluated against the limit.
        memberCardPresenter!!.mineMshipCardDetail(cardId!!)
    }

    override fun callAddData(name: String, mobile: String, sex: Int)
    {
        // Called by the add-group dialog. Success comes back through onData and errors through
        // onFailed.
        memberCardPresenter!!.mineMshipCardGMAdd(cardId!!, name, mobile, sex)
    }

    companion object
    {
        fun obtain(context: Context): Intent = Intent(context, MineMembershipDetailActivity::class.java)
    }
}
