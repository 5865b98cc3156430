/*
 * Shows group-class data across three FmUserDataDetailTuanke pages handed to the base class. Page
 * 0 is the only one wired for bar selection, and each selection copies the bar's sdate into
 * curSelectedDate. The share button, set up after super.init(), is visible only on page 0. It
 * parses that date with "yyyyMMdd", unlike the dashed format of the other data screens, and opens
 * the share screen with type 5.
 */
package cn.welviren.customer.ui.data.data_detail

import android.text.SpannableString
import android.view.View
import androidx.fragment.app.Fragment
import cn.welviren.customer.R
import cn.welviren.customer.bean.data.ShareDataDailyBean
import cn.welviren.customer.fragment.data.IBarchartSelectedListener
import cn.welviren.customer.fragment.data.data_detail.FmUserDataDetailTuanke
import cn.welviren.customer.ui.data.BaseUserDataDetailActivity
import cn.welviren.customer.ui.data.share.CSUsrSportDataShareActivity
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.datepicker.CSDateUtils

/**
 * 团操数据
 */
class UserDataDetailTuankeActivity : BaseUserDataDetailActivity(), IBarchartSelectedListener {

    override fun title(): String = "团操课"


    override fun onNetStateChanged(conn: Boolean) {
    }

    //数据详情 - 最近 页面
    override fun listFragment(): ArrayList<Fragment> {
        return ArrayList<Fragment>().apply {
            val recently = FmUserDataDetailTuanke.instance(0)
            // Only this first page reports selections, so the other two pages never alter
            // curSelectedDate.
            recently.setOnBarchartSelectedListener(this@UserDataDetailTuankeActivity)
            add(recently)
            add(FmUserDataDetailTuanke.instance(1))
            add(FmUserDataDetailTuanke.instance(2))
        }
    }

    override fun dailyShareType(): Int = 4

    override fun init() {
        super.init()
        //分享
        mTitleRight().compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        mTitleRight().setCompoundDrawables(
                rdr(R.mipmap.icon_user_data_share_white),
                null, null, null
        )
        mTitleRight().textSize = 13f
        mTitleRight().setTextColor(rcolor(R.color.color_white))
        mTitleRight().visibility = View.VISIBLE
        mTitleRight().text = SpannableString("分享")
        mTitleRight().setOnClickListener {
            // This screen's dates are parsed as "yyyyMMdd", so an sdate such as "20240105" is
            // expected here rather than a dashed form.
            startActivity(CSUsrSportDataShareActivity.obtain(
                    this, 5,
                    CSDateUtils.parse(curSelectedDate, "yyyyMMdd").time))
        }
    }

    override fun onPageSelected(position: Int) {
        mTitleRight().visibility = if (position == 0) View.VISIBLE else View.GONE
    }

    override fun onBarchartSelected(b: ShareDataDailyBean) {
        // A missing sdate is stored as an empty string.
        curSelectedDate = b.sdate ?: ""
    }
}
