/*
 * Sets up the sport history screen on BaseUserDataDetailActivity: three FmUserExerciseHistory
 * pages with arguments 1, 2 and 3, a title, a share type and a share button in the title bar. Only
 * the first page reports bar selections, which set barChartSelectedDate and curSelectedDate. The
 * share button opens LdodoDailyShareActivity for curSelectedDate parsed as yyyyMMdd.
 */
package cn.welviren.customer.ui.data.sport_history

import android.text.SpannableString
import android.view.View

import androidx.fragment.app.Fragment

import cn.welviren.customer.R
import cn.welviren.customer.bean.data.ShareDataDailyBean
import cn.welviren.customer.fragment.data.IBarchartSelectedListener
import cn.welviren.customer.fragment.data.exercise_history.FmUserExerciseHistory
import cn.welviren.customer.ui.data.BaseUserDataDetailActivity
import cn.welviren.customer.ui.home.daily_share.LdodoDailyShareActivity
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.datepicker.CSDateUtils

class UserDataSportHistoryActivity : BaseUserDataDetailActivity(), IBarchartSelectedListener {

    override fun dailyShareType(): Int = 1

    override fun onNetStateChanged(conn: Boolean) {}

    override fun title(): String = "运动历史"

    override fun listFragment(): ArrayList<Fragment> {
        val fmList = arrayListOf<Fragment>()
        // Only this page gets the listener, so bars picked on the other two pages never change
        // curSelectedDate.
        val week = FmUserExerciseHistory.instance(1).apply {
            setOnBarchartSelectedListener(this@UserDataSportHistoryActivity)
        }
        val month = FmUserExerciseHistory.instance(2)
        val year = FmUserExerciseHistory.instance(3)
        fmList.add(week)
        fmList.add(month)
        fmList.add(year)
        return fmList
    }

    override fun onPageSelected(position: Int) {
        // The share button is shown only on page 0, the page whose chart feeds curSelectedDate.
        mTitleRight().visibility = if (position == 0) View.VISIBLE else View.GONE
    }


    override fun init() {
        super.init()

        mTitleRight().compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        mTitleRight().setCompoundDrawables(this@UserDataSportHistoryActivity.rdr(R.mipmap.icon_user_data_share_white), null, null, null)
        mTitleRight().textSize = 13f
        mTitleRight().setTextColor(rcolor(R.color.color_white))
        mTitleRight().visibility = View.VISIBLE
        mTitleRight().text = SpannableString("分享")
        mTitleRight().setOnClickListener {
            startActivity(
                    LdodoDailyShareActivity.obtain(this, CSDateUtils.parse(curSelectedDate, "yyyyMMdd").time)
            )
        }

    }

    override fun onBarchartSelected(b: ShareDataDailyBean) {
        barChartSelectedDate = b
        // A null sdate is stored as an empty string.
        curSelectedDate = b.sdate ?: ""
    }
}
