/*
 * Shows the usage records of one card, identified by the "cardId" extra. When isEOCard is true, it
 * puts a single FmMUseRecordFragment with index 0 in fm_container and hides the pager and
 * indicator. Otherwise it creates fragments for indices 0, 1 and 2 in a ViewPager2, and a tab
 * indicator takes its labels from titleData.
 */
package cn.welviren.customer.ui.mine.product

import android.content.Context
import android.content.Intent
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.bean.TabStyleBean
import cn.welviren.customer.util.bindViewPager2
import cn.welviren.customer.util.initA

import kotlinx.android.synthetic.main.activity_membership_use_detail.*

/**
 * Description: 会籍卡使用记录
 */
class MineMembershipUseActivity : BaseActivityWrapperStandard() {

    private var fragments = arrayListOf<BaseFragmentWrapper>()
    // The order of these titles matches the fragment indices 0 to 2, so each tab label sits over
    // the fragment built with the same index.
    var titleData = arrayListOf("入场记录", "请假记录", "变更记录")

    override fun init() {
        // The left image of the title bar closes the screen.
        mine_membership_use_title.leftImage()!!.setOnClickListener { finish() }
        // When the extra is missing, the card id is 0.
        val cardId = intent.getLongExtra("cardId", 0)
        val isEOcard = intent.getBooleanExtra("isEOCard", false)
        // isEOCard 时只展示入场记录
        mine_membership_use_title.setCenterTitle(
            if (isEOcard) "入场记录"
            else rstr(R.string.title_mine_membership_detail_end_1)
        )
        if (isEOcard) {
            showChildPage(FmMUseRecordFragment.instance(0, cardId))
            membership_use_pager.visibility = View.GONE
            membership_use_indicator.visibility = View.GONE
            fm_container.visibility = View.VISIBLE
        } else {
            fragments.add(FmMUseRecordFragment.instance(0, cardId))
            fragments.add(FmMUseRecordFragment.instance(1, cardId))
            fragments.add(FmMUseRecordFragment.instance(2, cardId))
            // The offscreen limit is set to the page count, 3, so ViewPager2 keeps every record
            // page alive instead of rebuilding it on swipe.
            membership_use_pager.initA(this, fragments)
                .offscreenPageLimit = fragments.size
            // The tab click action is left empty, so tabs only drive paging through the bound
            // pager.
            membership_use_indicator.bindViewPager2(
                membership_use_pager,
                arrayListOf(),
                titleData,
                true,
                TabStyleBean(),
                action = {

                })
        }
    }

    // commitAllowingStateLoss does not throw if state is already saved, but the replace can be
    // lost if the activity is later restored.
    private fun showChildPage(fragment: BaseFragmentWrapper) = supportFragmentManager
        .beginTransaction()
        .replace(R.id.fm_container, fragment)
        .commitAllowingStateLoss()

    override fun layoutResId(): Int = R.layout.activity_membership_use_detail

    companion object {
        fun obtain(context: Context, cardId: Long, isEOCard: Boolean)
                : Intent = Intent(context, MineMembershipUseActivity::class.java)
            .putExtra("cardId", cardId)
            .putExtra("isEOCard", isEOCard)
    }
}
