/*
 * Shows a marathon activity's ranking screen: it loads the activity's club list and its details
 * through MainMarathonKingActivityPresenter, then builds one ranking tab from those details. When
 * the activity's viewRange is not 1, a club/store selector (CSMarathonKingBeta) is opened from the
 * right title button. The selector reports the choice back through callAddData, which keeps it and
 * passes it on to each ranking fragment. The presenter replies through the callbacks below;
 * onLessonInfo must run before any selection, because it is the only place the fragment list gets
 * built.
 */
package cn.welviren.customer.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.welviren.customer.R
import cn.welviren.customer.adapter.FmHomePagerAdapter
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.MarathonKingBean
import cn.welviren.customer.bean.home.ActivityListBean
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.bean.mar.MarathonKingInfoBean
import cn.welviren.customer.fragment.marath.FmUserMarathonRanking
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.tophome.HStoreList
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.StatusBarUtil
import cn.welviren.customer.util.dialog.CSMarathonKingBeta
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

import im.unicolas.trollbadgeview.LimitPagerView
import im.unicolas.trollbadgeview.tablayout.TabLayout

import java.io.IOException
import java.io.InputStream
import java.net.URL

class UserActivityMarathonKingActivity : BaseActivityWrapperStandard(), CSMarathonKingBeta.OnSelectStore, HStoreList,
    IUserMarathonActivity {
    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, UserActivityMarathonKingActivity::class.java)
        }
    }

    /**
     * Stays null until initTab runs from onLessonInfo; callAddData dereferences it with !!.
     */
    private var fragments: List<Fragment>? = null


    var rankingHeadImg: String? = null
    var rankingPic: String? = null
    var activityId: String? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Club/store data for the selector; the dialog receives whatever value is held when the button
     * is tapped.
     */
    private var datas: MarathonKingBean? = null
    /**
     * Starts as the locally stored current store and is then replaced by each selector choice.
     */
    var storeId: String? = CSLocalRepo.curStoreId()
    var rankingSubKcal: FmUserMarathonRanking? = null
    var homePresenter = MainMarathonKingActivityPresenter()
    /**
     * Empty until onLessonInfo fills it; initTab passes it to the ranking fragment, so it must be
     * set first.
     */
    var kmRankingMax: String = ""

    /**
     * This field and the ones below hold the last selector choice and go back into the dialog
     * through setReasult, so it reopens with that choice; the positions start at -1.
     */
    var activityViewRange = 1
    var clubId: String? = ""

    var clubPosition: Int? = -1
    var storePosition: Int? = -1
    var selectName: String? = ""
    var viewRange: Int? = -1

    override fun layoutResId(): Int = R.layout.activity_user_activity_marathon_king

    /**
     * Attaches the presenter before any request is made, reads the extras, wires the title toggle,
     * then shows loading and fires both requests.
     */
    override fun init() {
        findViewById<CSImageView>(R.id.ars_title_btn_back_mar).setOnClickListener { finish() }
        homePresenter.attach(this)
        rankingHeadImg = intent.getStringExtra("rankingHeadImg")
        rankingPic = intent.getStringExtra("rankingPic")
        activityId = intent.getStringExtra("activityId")
        StatusBarUtil.setColorAndDarkFontInFragment(
            this,null, Color.parseColor("#FFFFFF"), true
        )
        findViewById<CSTextView>(R.id.layout_title_tv_title_mar).setOnClickListener(View.OnClickListener {

            // A tap while the popup is showing only dismisses it; otherwise it drops down under
            // the title, shifted 92 pixels left.
            if (popupWindow != null) {
                if (popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                    findViewById<TextView>(R.id.layout_title_tv_title).isSelected = false
                    return@OnClickListener
                }
            }
            if (popupWindow != null) {
                popupWindow!!.showAsDropDown(
                    findViewById(R.id.layout_title_tv_title_mar), -92, 0
                )
            }
        })
        // Hidden again in onLessonInfo or onFailed, whichever the presenter calls.
        loading()
        // A missing extra makes activityId null, and toString() then sends the text "null" as the
        // id.
        homePresenter.getActivityClubList(activityId.toString())
        homePresenter.getActivityInfo(activityId.toString())
    }

    override fun setupViewClick() {
        super.setupViewClick()
    }

    private fun initTab() {
        // Keeps up to two pages on each side of the current page alive.
        findViewById<LimitPagerView>(R.id.ars_marathon_ranking_view_pager).setOffscreenPageLimit(2)
        fragments = ArrayList()
        val titles: MutableList<String> = ArrayList()
        // Only one title is added, so exactly one tab and one fragment are built.
        titles.add("里程排行榜")
        (fragments as ArrayList<Fragment>).add(
            FmUserMarathonRanking.instance(
                kmRankingMax,
                activityId.toString()
            )
        )
        for (s in titles) {
            findViewById<TabLayout>(R.id.ars_marathon_ranking_tab_layout).addTab(
                findViewById<TabLayout>(R.id.ars_marathon_ranking_tab_layout).newTab().setText(s)
            )
        }
        findViewById<TabLayout>(R.id.ars_marathon_ranking_tab_layout).setIndicatorWidth(0)
        findViewById<LimitPagerView>(R.id.ars_marathon_ranking_view_pager).setAdapter(
            FmHomePagerAdapter(
                supportFragmentManager,
                fragments,
                titles
            )
        )
        findViewById<TabLayout>(R.id.ars_marathon_ranking_tab_layout).setupWithViewPager(
            findViewById<LimitPagerView>(R.id.ars_marathon_ranking_view_pager)
        )
        val tabCount = titles.size
        // Gives each tab the custom item view; tab 0 starts with its text selected and its bottom
        // marker visible, and the others start hidden.
        for (index in 0 until tabCount) {
            val tab = findViewById<TabLayout>(R.id.ars_marathon_ranking_tab_layout).getTabAt(index)
            tab?.setCustomView(R.layout.layout_tab_marathon_listlayout_item_view)
            val mTvTab = tab?.customView!!.findViewById<View>(R.id.tv_tab_mar) as TextView
            mTvTab.text = titles[index]
            if (index == 0) {
                tab.customView!!.findViewById<View>(R.id.tv_tab_mar).isSelected = true
                tab.customView!!.findViewById<ImageView>(R.id.tvBtnBom_mar).visibility = View.VISIBLE
            } else {
                tab.customView!!.findViewById<View>(R.id.tv_tab_mar).isSelected = false
                tab.customView!!.findViewById<ImageView>(R.id.tvBtnBom_mar).visibility = View.INVISIBLE
            }
        }
        // Keeps the custom text selection and the marker visibility in step with the selected tab.
        findViewById<TabLayout>(R.id.ars_marathon_ranking_tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<View>(R.id.tv_tab_mar).isSelected = true
                tab.customView!!.findViewById<ImageView>(R.id.tvBtnBom_mar).visibility = View.VISIBLE
                val tv = tab.customView!!.findViewById<View>(R.id.tv_tab_mar) as TextView

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<View>(R.id.tv_tab_mar).isSelected = false
                val tv = tab.customView!!.findViewById<View>(R.id.tv_tab_mar) as TextView
                tab.customView!!.findViewById<ImageView>(R.id.tvBtnBom_mar).visibility = View.INVISIBLE
            }
        })
    }

    override fun onLessonClubList(b: MarathonKingBean?) {
        // A null reply keeps the previously held data.
        if (b != null) datas = b
    }

    override fun onLessonCount(b: ActivityListBean?) {

    }

    override fun onLessonInfo(b: MarathonKingInfoBean?) {
        loadingHide()
        if (b != null) {
            viewRange = b?.viewRange
            // The selector is wired only when viewRange is null or any value other than 1; with 1
            // the button keeps its default look and has no click action.
            if (viewRange == null || viewRange != 1) {
                findViewById<CSTextView>(R.id.layout_title_btn_right_mar)
                    ?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_expand), null)
                findViewById<CSTextView>(R.id.layout_title_btn_right_mar)?.setOnClickListener { v ->
                    CSMarathonKingBeta
                        .with(this)
                        .data(datas)
                        .setAddSelect(this)
                        .setReasult(
                            activityViewRange,
                            clubId,
                            storeId,
                            clubPosition,
                            storePosition,
                            viewRange
                        )
                        .whenDismiss {
                            // Restores the expand arrow once the dialog closes, undoing the
                            // collapse arrow set right after show.
                            findViewById<CSTextView>(R.id.layout_title_btn_right_mar)
                                ?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_expand), null)
                        }
                        .show(v)
                    findViewById<CSTextView>(R.id.layout_title_btn_right_mar)
                        ?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_collapse), null)

                }
            }
            // Server values replace the image extras read in init.
            rankingHeadImg = b!!.rankingHeadImg
            rankingPic = b.rankingPic
            // A null kmRankingMax would become the text "null" here.
            kmRankingMax = b.kmRankingMax.toString()
            findViewById<CSTextView>(R.id.tv_user_activity_marathon_king_info).text =
                "活动赛事统计数据时间:" + b.statStartTime + " - " + b.statEndTime
            // The header image shows bg_marking_1 as its fallback.
            CSImageLoader.displayImgAsBitmap(
                this,
                rankingHeadImg,
                findViewById<ImageView>(R.id.iv_act_heard_pic),
                R.mipmap.bg_marking_1
            )

            // Load the ranking banner off the main thread, then apply it on the UI thread
            Thread {
                // Only IOException is caught; in that case the banner keeps its current
                // background.
                try {
                    val url = URL(rankingPic)
                    val `is` = url.content as InputStream
                    val d = Drawable.createFromStream(`is`, "src")
                    `is`.close()
                    runOnUiThread { findViewById<CSImageView>(R.id.iv_rankingPic).background = d }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }.start()
        }
        // Runs even when b is null; kmRankingMax then stays empty for the fragment.
        initTab()
    }


    /**
     * On failure only the loading is hidden and the message is toasted; initTab is not reached
     * here.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message.toString())
    }

    override fun callAddData(
        isType: Int,
        clubId: String?,
        storeId: String?,
        clubPosition: Int?,
        storePosition: Int?,
        selectName: String?
    ) {
        // The choice is kept so the next opening of the dialog starts from it.
        activityViewRange = isType
        this.clubId = clubId
        this.storeId = storeId
        this.clubPosition = clubPosition
        this.storePosition = storePosition
        this.selectName = selectName
        // A null or empty name shows the fixed nationwide label instead.
        if (selectName.isNullOrEmpty()) {
            findViewById<CSTextView>(R.id.layout_title_btn_right_mar).text =
                "全国"
        } else {
            findViewById<CSTextView>(R.id.layout_title_btn_right_mar).text =
                selectName
        }
        // Every fragment is cast to FmUserMarathonRanking, which holds because initTab adds only
        // that type; fragments must already exist.
        for (i in fragments!!) {
            rankingSubKcal = (i as FmUserMarathonRanking)
            rankingSubKcal!!.setSelect(isType, storeId, clubId)

        }
    }

    /**
     * Both callbacks are required by the interfaces and do nothing here.
     */
    override fun onList(b: MutableList<ClubStoreBean>?) {}
    override fun onNetStateChanged(conn: Boolean) {}
}
