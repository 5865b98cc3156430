/*
 * Shows aerobic-exercise data across three FmUserDataDetailOyx pages supplied to the base class.
 * Only page 0 listens for bar selections, and each selection stores the bar's sdate in
 * curSelectedDate. The title-bar share button is configured after super.init() and shown only
 * while page 0 is selected. It parses the stored date with "yyyy-MM-dd" and opens the share screen
 * with type 3.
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
import cn.welviren.customer.fragment.data.data_detail.FmUserDataDetailOyx
import cn.welviren.customer.ui.data.BaseUserDataDetailActivity
import cn.welviren.customer.ui.data.share.CSUsrSportDataShareActivity
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.datepicker.CSDateUtils

//有氧运动数据
class UserDataDetailOyxActivity : BaseUserDataDetailActivity(), IBarchartSelectedListener {

    companion object {
        fun obtain(context: Context): Intent = Intent(context, UserDataDetailOyxActivity::class.java)
    }

    override fun title(): String = "有氧运动"

    override fun dailyShareType(): Int = 2

    override fun onNetStateChanged(conn: Boolean) {
    }

    override fun onBarchartSelected(b: ShareDataDailyBean) {
        // A null sdate becomes an empty string, which is what the share button will later try to
        // parse.
        curSelectedDate = b.sdate ?: ""
    }

    override fun listFragment(): ArrayList<Fragment> {
        return ArrayList<Fragment>().apply {
            val recently = FmUserDataDetailOyx.instance(0)
            // Pages 1 and 2 get no listener, so only the first page can change the date used for
            // sharing.
            recently.setOnBarchartSelectedListener(this@UserDataDetailOyxActivity)
            add(recently)
            add(FmUserDataDetailOyx.instance(1))
            add(FmUserDataDetailOyx.instance(2))
        }
    }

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
            // The share screen gets type 3, while dailyShareType reports 2.
            startActivity(CSUsrSportDataShareActivity.obtain(
                    this, 3,
                    CSDateUtils.parse(curSelectedDate, "yyyy-MM-dd").time))
        }
    }

    //切换页面, 有氧运动-最近 页面, 才显示分享按钮
    override fun onPageSelected(position: Int) {
        mTitleRight().visibility = if (position == 0) View.VISIBLE else View.GONE
    }
}
