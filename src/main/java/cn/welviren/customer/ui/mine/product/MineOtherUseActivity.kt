/*
 * Builds a screen with two pages of records for one shower, selected by a tab indicator. During
 * init it reads the "shower_id" extra and creates one FmOUseRecordFragment per page, with types 1
 * and 2. It then attaches those fragments to the ViewPager2 and binds the MagicIndicator to the
 * same pager, using titleData as the tab labels.
 */
package cn.welviren.customer.ui.mine.product

import android.content.Context
import android.content.Intent

import androidx.viewpager2.widget.ViewPager2

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.util.initA
import cn.welviren.customer.util.bindViewPager2
import cn.welviren.customer.widget.CSStandardBlockTitle

import net.lucode.hackware.magicindicator.MagicIndicator

class MineOtherUseActivity : BaseActivityWrapperStandard() {

    companion object {
        /**
         * Returns an Intent without the "shower_id" extra, so callers must add it before starting
         * the activity.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, MineOtherUseActivity::class.java)
        }
    }

    private var fragments = ArrayList<BaseFragmentWrapper>()


    /**
     * Holds the tab labels, listed in the same order as the fragments added in init.
     */
    var titleData = arrayListOf("使用记录", "变更记录")

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.mine_membership_use_title)
                .setCenterTitle(rstr(R.string.title_mine_other_detail))
        findViewById<CSStandardBlockTitle>(R.id.mine_membership_use_title).leftImage()?.setOnClickListener { finish() }

        // If the extra is missing, the string template turns null into the text "null" instead of
        // failing, and that text is passed on as the id.
        fragments.add(FmOUseRecordFragment.instance(1, "${intent.getStringExtra("shower_id")}"))
        fragments.add(FmOUseRecordFragment.instance(2, "${intent.getStringExtra("shower_id")}"))

        findViewById<ViewPager2>(R.id.membership_use_pager).run {
            // Setting the offscreen limit to the page count keeps both pages alive, so swiping
            // between them does not recreate a fragment.
            initA(this@MineOtherUseActivity, fragments).offscreenPageLimit = fragments.size
        }

        findViewById<MagicIndicator>(R.id.membership_use_indicator).bindViewPager2(
                findViewById(R.id.membership_use_pager),
                mStringList = titleData,
                isTab = true,
                action = {}
        )

    }

    override fun layoutResId(): Int = R.layout.activity_membership_use_detail


}
