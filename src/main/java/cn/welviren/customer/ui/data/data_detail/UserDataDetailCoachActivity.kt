/*
 * Shows coach-lesson data, either COACH or SWIMCOACH, chosen by the LsnType extra. That type sets
 * the title, the type given to each fragment and the share type. Three FmUserDataDetailCoach pages
 * go to the base class. Only page 0 reports bar selections, which update curSelectedDate. The
 * share button appears only on page 0, parses that date with "yyyy-MM-dd" and opens the share
 * screen for it.
 */
package cn.welviren.customer.ui.data.data_detail

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.view.View
import androidx.fragment.app.Fragment
import cn.welviren.customer.R
import cn.welviren.customer.bean.data.ShareDataDailyBean
import cn.welviren.customer.fragment.data.IBarchartSelectedListener
import cn.welviren.customer.fragment.data.data_detail.FmUserDataDetailCoach
import cn.welviren.customer.ui.data.BaseUserDataDetailActivity
import cn.welviren.customer.ui.data.share.CSUsrSportDataShareActivity
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.datepicker.CSDateUtils

/**
 * 私教课数据 入口
 */
class UserDataDetailCoachActivity : BaseUserDataDetailActivity(), IBarchartSelectedListener {

    //私教课: LsnType.COACH  游泳私教: LsnType.SWIMCOACH
    private var lsnType = LsnType.COACH

    companion object {

        fun obtain(c: Context, lsnType: LsnType): Intent = Intent(c, UserDataDetailCoachActivity::class.java)
                .putExtra("lsnType", lsnType)
    }

    override fun onNetStateChanged(conn: Boolean) {
    }

    override fun title(): String = if (lsnType == LsnType.SWIMCOACH) "泳教课" else "私教课"

    /**
     * Only the first page gets the bar listener, so selections on pages 1 and 2 never change
     * curSelectedDate.
     */
    override fun listFragment(): ArrayList<Fragment> {
        return ArrayList<Fragment>().apply {
            val coach = FmUserDataDetailCoach.instance(0, lsnType)
            coach.setOnBarchartSelectedListener(this@UserDataDetailCoachActivity)
            add(coach)
            add(FmUserDataDetailCoach.instance(1, lsnType))
            add(FmUserDataDetailCoach.instance(2, lsnType))
        }
    }

    override fun onBarchartSelected(b: ShareDataDailyBean) {
        // A null sdate is stored as an empty string rather than left unchanged.
        curSelectedDate = b.sdate ?: ""
    }

    override fun dailyShareType(): Int = 5

    override fun init() {
        // If the extra is missing or is not a LsnType, this falls back to COACH. It is read before
        // super.init() runs, so any call the base init makes to title() or listFragment() sees the
        // passed type.
        lsnType = intent.getSerializableExtra("lsnType") as? LsnType ?: LsnType.COACH
        super.init()
        mTitleRight().compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        mTitleRight().setCompoundDrawables(
                rdr(R.mipmap.icon_user_data_share_white),
                null,
                null,
                null
        )
        mTitleRight().textSize = 13f
        mTitleRight().setTextColor(rcolor(R.color.color_white))
        mTitleRight().visibility = View.VISIBLE
        mTitleRight().text = SpannableString("分享")
        mTitleRight().setOnClickListener {
            // The share type is 6 for swim coach and 4 otherwise, which differs from the 5
            // returned by dailyShareType.
            startActivity(CSUsrSportDataShareActivity.obtain(
                    this, if (lsnType == LsnType.SWIMCOACH) 6 else 4,
                    CSDateUtils.parse(curSelectedDate, "yyyy-MM-dd").time))
        }
    }

    override fun onPageSelected(position: Int) {
        // Position 0 is the page whose bar selections feed the share date, so the button is hidden
        // on the others.
        mTitleRight().visibility = if (position == 0) View.VISIBLE else View.GONE
    }
}
