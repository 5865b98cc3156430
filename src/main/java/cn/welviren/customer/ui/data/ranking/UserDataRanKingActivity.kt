/*
 * Shows a user ranking screen with three tabs: calories, mileage and visit count, each backed by
 * its own FmUserDataRanking fragment. init attaches the presenter, builds the tabs and requests
 * the store list, which comes back through onList or onFailed. The title opens a popup for
 * choosing this month or last month; that choice updates monthType and is pushed to every
 * fragment. The right title button opens a store dialog, and a chosen store reaches callAddData,
 * which pushes the new storeId to all fragments. Both pushes need the fragments list that initTab
 * builds.
 */
package cn.welviren.customer.ui.data.ranking

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.welviren.customer.R
import cn.welviren.customer.adapter.FmHomePagerAdapter
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.fragment.ranking.FmUserDataRanking
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.tophome.HStoreList
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.StatusBarUtil
import cn.welviren.customer.util.dialog.CSDialogStore
import im.unicolas.trollbadgeview.LimitPagerView
import im.unicolas.trollbadgeview.tablayout.TabLayout

class UserDataRanKingActivity : BaseActivityWrapperStandard(),
        CSDialogStore.OnCallStore,
        HStoreList {
    /**
     * Built in initTab with three FmUserDataRanking instances. The month and store handlers cast
     * each element to FmUserDataRanking and dereference the list with !!, so they depend on
     * initTab having run first.
     */
    private var fragments: ArrayList<Fragment>? = null
    /**
     * Recreated each time the popup opens. The reference is kept after dismissal, so the title
     * click can check isShowing.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Reused as a loop variable by the fragment loops, so after a loop it holds the last fragment.
     */
    var rankingSubKcal: FmUserDataRanking? = null
    var monthType = 1 //1 本月; 2上月
    /**
     * Read from CSLocalRepo when the activity is constructed. It is handed to each fragment in
     * initTab and preselected in the store dialog.
     */
    var storeId = CSLocalRepo.curStoreId()
    /**
     * onList appends to this list rather than replacing it.
     */
    private var datas = ArrayList<ClubStoreBean>()
    /**
     * Attached with this activity as its HStoreList view. homeClubSList results arrive at onList
     * or onFailed.
     */
    var homePresenter = MainHomePresenter()

    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, UserDataRanKingActivity::class.java)
        }
    }

    override fun onNetStateChanged(conn: Boolean) {

    }

    /**
     * attach runs before homeClubSList, so the presenter has a view to report to. initTab runs
     * before any popup choice can reach toggleFmRankingSubMonthMode.
     */
    override fun init() {
        findViewById<ImageView>(R.id.ars_title_btn_back).setOnClickListener { finish() }
        homePresenter.attach(this)
        findViewById<TextView>(R.id.layout_title_btn_right).text = CSLocalRepo.curStoreName()
        initTab()
        StatusBarUtil.setColorAndDarkFontInFragment(this, null, Color.parseColor("#4A445C"), false)
        if (monthType == 1) {
            findViewById<TextView>(R.id.layout_title_tv_title).text = "本月排行"
        } else {
            findViewById<TextView>(R.id.layout_title_tv_title).text = "上月排行"
        }
        // Acts as a toggle: a second click dismisses an open popup and clears the title's selected
        // state. Otherwise a fresh popup is built and shown under the title, shifted 92 pixels
        // left.
        findViewById<TextView>(R.id.layout_title_tv_title).setOnClickListener {
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
                findViewById<TextView>(R.id.layout_title_tv_title).isSelected = false
                return@setOnClickListener
            }
            initmPopupWindowView()
            popupWindow?.showAsDropDown(findViewById<TextView>(R.id.layout_title_tv_title), -92, 0)
        }

        homePresenter.homeClubSList()
    }

    override fun setupViewClick() {
        super.setupViewClick()
        // The activity registers itself as the OnCallStore callback through setAddCall, passing
        // the stored list and the current storeId. The confirm button only dismisses the dialog.
        findViewById<TextView>(R.id.layout_title_btn_right).setOnClickListener {
            CSDialogStore.with().setAddCall(this)
                    .data(datas)
                    .existStoreId(storeId)
                    .title("选择门店")
                    .bright(rstr(R.string.btn_confirm)) { dialog, click, data ->
                        dialog.dismiss()
                    }
                    .show(supportFragmentManager)
        }
    }

    /**
     * Marks the title as selected while the popup is open, and the dismiss listener clears that
     * mark. The popup is created focusable and dismisses on outside touch.
     */
    private fun initmPopupWindowView() {
        findViewById<TextView>(R.id.layout_title_tv_title).isSelected = true
        val customView = layoutInflater.inflate(R.layout.layout_popup_window_view, null)
        val tv_popup_window_current_month = customView.findViewById<TextView>(R.id.tv_popup_window_current_month)
        val tv_popup_window_last_month = customView.findViewById<TextView>(R.id.tv_popup_window_last_month)
        popupWindow = PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.contentView = customView
        popupWindow?.isOutsideTouchable = true
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.setOnDismissListener {
            findViewById<TextView>(R.id.layout_title_tv_title).isSelected = false
        }
        // Bolds and selects the option that matches the current monthType.
        if (monthType == 1) {
            tv_popup_window_current_month.isSelected = true
            tv_popup_window_current_month.typeface = Typeface.DEFAULT_BOLD
        } else {
            tv_popup_window_last_month.isSelected = true
            tv_popup_window_last_month.typeface = Typeface.DEFAULT_BOLD
        }

        // Each option sets monthType (1 this month, 2 last month), pushes that mode to the
        // fragments, updates the title text and closes the popup.
        tv_popup_window_current_month.setOnClickListener {
            monthType = 1
            toggleFmRankingSubMonthMode(true)
            findViewById<TextView>(R.id.layout_title_tv_title).text = "本月排行"
            findViewById<TextView>(R.id.layout_title_tv_title).isSelected = false
            popupWindow!!.dismiss()
        }
        tv_popup_window_last_month.setOnClickListener {
            monthType = 2
            toggleFmRankingSubMonthMode(false)
            findViewById<TextView>(R.id.layout_title_tv_title).text = "上月排行"
            findViewById<TextView>(R.id.layout_title_tv_title).isSelected = false
            popupWindow!!.dismiss()
        }
    }

    /**
     * Maps thisMonth to 1 or 2 and assigns rankingMonthMode only where it differs. For example,
     * choosing last month sets fragments in mode 1 to 2 and skips those already in 2.
     */
    private fun toggleFmRankingSubMonthMode(thisMonth: Boolean) {
        for (fragment in fragments!!) {
            rankingSubKcal = fragment as FmUserDataRanking
            val f = if (thisMonth) 1 else 2
            if (f == rankingSubKcal!!.rankingMonthMode) continue
            rankingSubKcal!!.rankingMonthMode = if (thisMonth) 1 else 2
        }
    }

    private fun initTab() {
        findViewById<LimitPagerView>(R.id.ars_ranking_view_pager).offscreenPageLimit = 2
        fragments = ArrayList()
        val titles = ArrayList<String>()
        titles.add("卡路里")
        titles.add("里程")
        titles.add("到店次数")
        // Type codes 1, 2 and 3 match the titles at the same index: calories, mileage and visit
        // count.
        fragments!!.add(FmUserDataRanking.instance(1, storeId))
        fragments!!.add(FmUserDataRanking.instance(2, storeId))
        fragments!!.add(FmUserDataRanking.instance(3, storeId))
        for (i in 0..2) {
            findViewById<TabLayout>(R.id.ars_ranking_tab_layout).addTab(findViewById<TabLayout>(R.id.ars_ranking_tab_layout).newTab().setText(titles[i]))
        }
        findViewById<TabLayout>(R.id.ars_ranking_tab_layout).setIndicatorWidth(0)
        // The adapter is given the same fragment and title lists, and the tab layout is bound
        // after the adapter is set.
        findViewById<LimitPagerView>(R.id.ars_ranking_view_pager).adapter = FmHomePagerAdapter(supportFragmentManager, fragments, titles)
        findViewById<TabLayout>(R.id.ars_ranking_tab_layout).setupWithViewPager(findViewById<LimitPagerView>(R.id.ars_ranking_view_pager))
        // Custom tab views are set after setupWithViewPager. The first tab gets the selected style
        // (white, bold, bottom icon visible); the others are grey with the icon gone.
        for (i in titles.indices) {
            val tab = findViewById<TabLayout>(R.id.ars_ranking_tab_layout).getTabAt(i)
            tab?.setCustomView(R.layout.layout_tab_products_listlayout_item_view)
            val view = tab?.customView
            val tv_tab = view!!.findViewById<View>(R.id.tv_tab) as TextView
            tv_tab.text = titles[i]
            if (i == 0) {
                //默认第一个选中
                tab!!.customView!!.findViewById<View>(R.id.tv_tab).isSelected = true
                tv_tab.setTextColor(resources.getColor(R.color.white))
                tv_tab.typeface = Typeface.DEFAULT_BOLD
                tab.customView!!.findViewById<ImageView>(R.id.tvBtnBom).visibility = View.VISIBLE
            } else {
                tv_tab.typeface = Typeface.DEFAULT
                tab!!.customView!!.findViewById<View>(R.id.tv_tab).isSelected = false
                tv_tab.setTextColor(resources.getColor(R.color.color_9e9bbb))
                tab.customView!!.findViewById<ImageView>(R.id.tvBtnBom).visibility = View.GONE
            }
        }
        // Applies the same selected and unselected styling as the loop above whenever the
        // selection changes. Reselecting a tab changes nothing.
        findViewById<TabLayout>(R.id.ars_ranking_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<View>(R.id.tv_tab).isSelected = true
                tab.customView!!.findViewById<ImageView>(R.id.tvBtnBom).visibility = View.VISIBLE
                val tv_tab = tab.customView!!.findViewById<View>(R.id.tv_tab) as TextView
                tv_tab.typeface = Typeface.DEFAULT_BOLD
                tv_tab.setTextColor(resources.getColor(R.color.white))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<View>(R.id.tv_tab).isSelected = false
                val tv_tab = tab.customView!!.findViewById<View>(R.id.tv_tab) as TextView
                tab.customView!!.findViewById<ImageView>(R.id.tvBtnBom).visibility = View.GONE
                tv_tab.setTextColor(resources.getColor(R.color.color_9e9bbb))
                tv_tab.typeface = Typeface.DEFAULT
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun layoutResId(): Int {
        return R.layout.activity_user_data_ran_king
    }

    /**
     * 切换门店
     */
    override fun callAddData(data: ClubStoreBean) {
        // The bean's storeId is turned into a String, and every fragment receives it through
        // setStoreId.
        storeId = data.storeId.toString()
        findViewById<TextView>(R.id.layout_title_btn_right).text = data.storeName

        for (fragment in fragments!!) {
            rankingSubKcal = fragment as FmUserDataRanking
            rankingSubKcal!!.setStoreId(storeId)
        }
    }

    /**
     * b is dereferenced with !!, so a null list throws. The store button is shown and enabled only
     * with more than one store: a single store leaves it GONE and disabled, while three stores
     * show it.
     */
    override fun onList(b: MutableList<ClubStoreBean>?) {
        loadingHide()
        datas.addAll(b!!)
        findViewById<TextView>(R.id.layout_title_btn_right).visibility = if (datas.size > 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.layout_title_btn_right).isEnabled = !(b.isNullOrEmpty()||b.size<=1)
    }

    //门店列表错误回调
    override fun onFailed(e: Throwable, code: Int) {
        // A null message is shown as the text "null", because toString is called on the nullable
        // String.
        loadingHide()
        CSToast.t(this, e.message.toString())
    }
}
