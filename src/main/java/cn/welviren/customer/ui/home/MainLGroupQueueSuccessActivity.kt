/*
 * Shows the user's position in a lesson queue and the queue rules, then returns either to the main
 * screen or to the group lesson list. obtain packs the position, the cancel-time limit and isHome
 * as extras. init reads them back, styles the position number in the headline and puts the limit
 * into the rules text. The title click and the first back-key press both use isHome to choose
 * where to go, bring that screen to the top of the task and finish this one.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import kotlinx.android.synthetic.main.activity_main_group_queue_success.*

/**
 * 排队成功反馈
 */
class MainLGroupQueueSuccessActivity : BaseActivityWrapperStandard() {


    var isHome: Boolean? = false

    companion object {
        /**
         * A null argument is stored as a null extra, so init falls back to -1 for the position, 0
         * for the cancel time and false for isHome.
         */
        fun obtain(c: Context, currInQueueIndex: Int?, cancelTime: Int?, isHome: Boolean?): Intent {
            return Intent(c, MainLGroupQueueSuccessActivity::class.java)
                .putExtra("currInQueueIndex", currInQueueIndex)
                .putExtra("cancelTime", cancelTime)
                .putExtra("isHome", isHome)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_main_group_queue_success
    }

    override fun init() {
        val index = intent.getIntExtra("currInQueueIndex", -1)
        val cancelTime = intent.getIntExtra("cancelTime", 0)
        isHome = intent.getBooleanExtra("isHome", false)
        // With FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP, activities above an existing
        // target are removed and that target receives the new intent instead of being recreated;
        // onKeyDown routes back in the same way.
        group_lesson_title.setOnClickListener {
            if (isHome == true) {
                startActivity(MainActivity.obtain(this).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            } else {
                startActivity(MainLGroupListActivity.obtain(this).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
            finish()
        }

        CSViewUtils.setMembershipTitleBottomDrawable(this, tv_queue_detail_tip, R.drawable.shape_react_h_8)

        // 设置排队成功提示文字
        val s = SpannableString("目前您排在${index}位, 请耐心等待哦 ~")
        // 目前您排在 is 5 characters long, so the span starts at the number and ends before 位. For
        // index 12 the comma is at 8, so the span is [5, 7) and covers 12.
        s.setSpan(ForegroundColorSpan(rcolor(R.color.black_333333)), 5, s.indexOf(",") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 24F)), 5, s.indexOf(",") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(StyleSpan(Typeface.BOLD), 5, s.indexOf(",") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_queue_success_tip.text = s

        // 设置补充文本
        tv_group_queue_detail_info.text =
            "1. 课程排队成功后，距离课程开始前${cancelTime}分钟不支持取消预约；\n" +
                    "2. 如果课程达到不可取消预约时间您还未排队成功，则自动排队失败；\n" +
                    "3. 若该课程为次数课程包预约的课程，则课程操作排队成功后将会扣减您的课程包剩余次数，取消排队或排队失败后会对次数进行返还；\n" +
                    "4. 将按照排队顺序顺位进行排队，请您耐心等待；\n" +
                    "5. 若您相同时间同时排队多个课程，则当某个课程排队成功后，其他课程将自动排队失败。"

    }

    override fun initPre() {

    }

    //监听返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Acts only on the first press and ignores auto-repeats; returning true consumes the event
        // so the default back handling does not also run, and other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.repeatCount == 0) {
            if (isHome == true) {
                startActivity(MainActivity.obtain(this).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            } else {
                startActivity(MainLGroupListActivity.obtain(this).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
