/*
 * Shows a lesson's records in two swipeable tabs, one for bookings and one for changes. obtain
 * builds the launching Intent, which carries only the lesson type. init reads that type back,
 * picks the screen title and makes the title bar close the screen. It then fills the pager with
 * two FmLUseRecordFragment pages and ties the tab indicator to that pager.
 */
package cn.welviren.customer.ui.mine.product.lesson

import android.content.Context
import android.content.Intent
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.ui.mine.product.FmLUseRecordFragment
import cn.welviren.customer.util.bindViewPager2
import cn.welviren.customer.util.initA
import kotlinx.android.synthetic.main.activity_membership_use_detail.*

/**
 * 我的使用记录 / 约课记录
 */
class MineLessonUseActivity : BaseActivityWrapperStandard() {
    
    companion object {
        /**
         * lsnType is stored as a Serializable extra under "lsnType", and init reads it back under
         * the same key.
         */
        fun obtain(context: Context, lsnType: LsnType = LsnType.COACH): Intent {
            return Intent(
                context,
                MineLessonUseActivity::class.java
            ).putExtra("lsnType", lsnType)
        }
    }
    
    
    private var fragments = ArrayList<BaseFragmentWrapper>()
    var titleData: ArrayList<String> = arrayListOf("约课记录", "变更记录")
    private var lsnType = LsnType.COACH
    
    override fun layoutResId(): Int {
        return R.layout.activity_membership_use_detail
    }
    
    override fun init() {
        // The safe cast falls back to COACH when the extra is missing or is not a LsnType.
        lsnType = (intent.getSerializableExtra("lsnType") as? LsnType) ?: LsnType.COACH
        
        // Only SWIMCOACH gets the swim-lesson title; every other type uses the general lesson
        // title.
        mine_membership_use_title.setCenterTitle(rstr(if (lsnType == LsnType.SWIMCOACH) R.string.title_mine_swimlesson_detail else R.string.title_mine_lesson_detail))
        mine_membership_use_title.setOnClickListener { finish() }
        
        fragments.apply {
            // obtain does not put "lesson_id". When that extra is absent, getStringExtra returns
            // null and toString() turns it into the text "null", which both pages then receive.
            add(FmLUseRecordFragment.instance(1, intent.getStringExtra("lesson_id").toString(),lsnType))
            add(FmLUseRecordFragment.instance(2, intent.getStringExtra("lesson_id").toString(), lsnType))
        }
        
        // A limit equal to the page count (2) keeps both tabs alive instead of recreating them on
        // each swipe.
        membership_use_pager.initA(this, fragments).offscreenPageLimit = fragments.size
        
        // titleData must follow the order of fragments, so tab 0 shows page type 1 and tab 1 shows
        // page type 2.
        membership_use_indicator.bindViewPager2(membership_use_pager, arrayListOf(), titleData, true)
        { }
    }
    
}
