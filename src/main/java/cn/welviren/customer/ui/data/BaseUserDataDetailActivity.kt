/*
 * Abstract base screen for a user data detail view that shows three tabs (日, 周, 月) over a pager of
 * fragments supplied by the subclass. init sets a transparent status bar and a white-on-dark title
 * bar whose back button finishes the activity. It gives the right button a share icon but hides
 * it, then builds the tabs and pager and opens the page given by the "data_detail_tab_index"
 * extra. Swiping between pages is off by default. Every page change hides the right button again.
 */
package cn.welviren.customer.ui.data

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import cn.welviren.customer.R
import cn.welviren.customer.adapter.FmHomePagerAdapter
import cn.welviren.customer.bean.data.ShareDataDailyBean
import cn.welviren.customer.ui.BaseActivityKotWrapper
import cn.welviren.customer.util.StatusBarUtil
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.widget.CSTextView
import im.unicolas.trollbadgeview.LimitPagerView
import kotlinx.android.synthetic.main.activity_base_user_data_detail.*

abstract class BaseUserDataDetailActivity : BaseActivityKotWrapper(),
        LimitPagerView.OnPageChangeListener {

    // Filled only in initTab and passed to the adapter as page titles, so its order is the tab
    // order.
    private val listTitle: ArrayList<CharSequence> = ArrayList<CharSequence>()

    // Not read or written here; kept for subclasses.
    protected var curSelectedDate: String = ""
    protected var barChartSelectedDate: ShareDataDailyBean? = null

    override fun layoutResId(): Int {
        return R.layout.activity_base_user_data_detail
    }

    override fun init() {
        StatusBarUtil.setStatusBarDarkFontAndTransparent(this, false)
        //title
        layout_title_btn_back.setOnClickListener {
            finish()
        }

        layout_title_btn_back.setImageResource(R.mipmap.icon_title_back_ffffff)
        layout_title_tv_title.text = title()
        layout_title_tv_title.setTextColor(resources.getColor(R.color.white))

        // Converts 4dp to pixels, since elevation takes pixels.
        layout_title_root.elevation = ViewUtils.dp2px(resources, 4f).toFloat()

        val ng = resources.getDrawable(R.mipmap.icon_user_data_share_white)
        // setCompoundDrawables draws a drawable within its bounds, so without this call the icon
        // would not show.
        ng.setBounds(0, 0, ng.minimumWidth, ng.minimumHeight);
        layout_title_btn_right.setCompoundDrawables(null, null, ng, null)
        // Stays hidden until a subclass shows it through mTitleRight.
        layout_title_btn_right.visibility = View.GONE

        initTab()

        // Runs after initTab because the adapter must exist before currentItem is set. With three
        // titles the valid indexes are 0 to 2, and the default is the 日 tab.
        val pos = intent.getIntExtra("data_detail_tab_index", 0)
        abudd_pager_view.currentItem = pos  //判断初始页面
    }


    private fun initTab() {
        abudd_tab_layout.setSelectedTabIndicatorHeight(1)
        abudd_tab_layout.setIndicatorWidth(ViewUtils.dp2px(resources, 25f))
        abudd_tab_layout.setSelectedTabIndicatorColor(resources.getColor(R.color.color_grey_501))
        abudd_tab_layout.setBackgroundColor(Color.parseColor("#FF49435B"))

        abudd_tab_layout.setTabTextColors(Color.parseColor("#FF9E9BBB"), resources.getColor(R.color.color_white))
        listTitle.add("日")
        listTitle.add("周")
        listTitle.add("月")

        listTitle.forEach {
            abudd_tab_layout.addTab(abudd_tab_layout.newTab().setText(it))
        }
        //缓存其余页面
        abudd_pager_view.offscreenPageLimit = listTitle.size - 1
        //数据绑定
        abudd_pager_view.adapter =
                FmHomePagerAdapter(supportFragmentManager, listFragment(), listTitle)

        //数据日月week滑动禁用
        abudd_pager_view.setScrollEnable(false)

        // Registers this activity so onPageSelected can hide the right button on each page change.
        abudd_pager_view.addOnPageChangeListener(this)

        //绑定
        abudd_tab_layout.setupWithViewPager(abudd_pager_view)
    }

    // Lets callers turn swiping back on after initTab disabled it.
    fun setPagerViewScrollable(enable: Boolean) {
        abudd_pager_view.setScrollEnable(enable)
    }


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        layout_title_btn_right.visibility = View.GONE
    }

    // The adapter pairs these fragments with listTitle by position.
    abstract fun listFragment(): ArrayList<Fragment>

    abstract fun title(): String

    fun mTitleRight(): CSTextView = layout_title_btn_right

    abstract fun dailyShareType(): Int
}
