/*
 * Shows the user's medal screen: a header with totals and two tabs, plus a three-column grouped
 * grid of marathon and activity medals. init attaches the presenter and sets up the title bar.
 * setData then builds the adapter over the still-empty cSLData, shows loading and asks the
 * presenter for data. The presenter answers through onLesson or onFailed; onLesson stores the
 * response, appends one group per non-empty list, fills the header texts and only then wires the
 * tab clicks. A tab click finds a group in cSLData by its header text and scrolls the outer scroll
 * view to it.
 */
package cn.welviren.customer.ui.mine.medal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.GCMedalLayoutBean
import cn.welviren.customer.bean.badge.MyBadegDataListBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.StatusBarUtil
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.widget.grouplist.layoutmanger.GroupedGridLayoutManager
import kotlinx.android.synthetic.main.activity_main_medal_layout.*

/**
 * 主页勋章
 *    - 分马拉松勋章和活动勋章，用group组合recyclerView
 *
 */
class MainMedalLayoutActivity : BaseActivityWrapperStandard(), IMainMedal
{
    // Created in setData before any data arrives, and shares cSLData as its group list, so group
    // indices found in cSLData match the adapter's groups.
    private var cSGLAdapter: GCMedalLayoutAdapter? = null
    private var datas: MyBadegDataListBean? = null

    // Groups in display order; initCsML appends to this list and never clears it, so a marathon
    // group, when present, sits at index 0.
    private val cSLData = ArrayList<GCMedalLayoutBean>()

    private var myMedalLayoutPresenter: MyMedalLayoutPresenter? = null

    companion object {
        fun obtain(context: Context) = Intent(context, MainMedalLayoutActivity::class.java)
    }

    override fun layoutResId() = R.layout.activity_main_medal_layout

    override fun init()
    {
        // The presenter must have this activity attached before getMyMedal, which reports back
        // through onLesson or onFailed.
        myMedalLayoutPresenter = MyMedalLayoutPresenter().apply { attach(this@MainMedalLayoutActivity) }

        StatusBarUtil.setStatusBarDarkFontAndTransparent(this, false)

        layout_title_btn_back.setImageResource(R.mipmap.icon_title_back_white_bold)
        layout_title_btn_back.setOnClickListener { finish() }
        layout_title_tv_title.text = "我的勋章"
        layout_title_tv_title.setTextColor(Color.WHITE)

        setData()
    }

    private fun setTitleVisi() {
        ll_main_medal_mar.setOnClickListener {
            val csTextMar = tv_main_medal_mar_num
            csTextMar.setTextColor(rcolor(R.color.white))
            val csTextAct = tv_main_medal_act_num
            csTextAct.setTextColor(rcolor(R.color.grey_87899b))
            rb_main_medal_mar_num.visibility = View.VISIBLE
            rb_main_medal_act_num.visibility = View.INVISIBLE
            // Indices of groups whose header contains the marathon label; with the groups built in
            // initCsML this is [0] or empty.
            val pair = cSLData
                .mapIndexed { index, it -> Pair(index, it) }
                .filter { it.second.header.contains("马拉松") }
                .map { it.first }
                .toList()
            val tmpIndex = if (pair.isNullOrEmpty()) -1 else pair[0]
            if (tmpIndex > -1) {
                CSLogger.e(this, "tmpIndex: $tmpIndex")
                // Maps the group index to an adapter position, falling back to -1 when the adapter
                // is null.
                val realIndex = cSGLAdapter?.getPositionForGroup(tmpIndex) ?: -1
                CSLogger.e(this, "realIndex: $realIndex")
                if (realIndex > -1) {
                    // The marathon group is first in the list, so its place is the top of the
                    // scroll view.
                    amml_scroll_view.scrollTo(0, 0)
                }
            }

        }
        ll_main_medal_act.setOnClickListener {
            val csTextMar = tv_main_medal_mar_num
            csTextMar.setTextColor(rcolor(R.color.grey_87899b))
            val csTextAct = tv_main_medal_act_num
            csTextAct.setTextColor(rcolor(R.color.white))
            rb_main_medal_act_num.visibility = View.VISIBLE
            rb_main_medal_mar_num.visibility = View.INVISIBLE
            val pair = cSLData
                .mapIndexed { index, it -> Pair(index, it) }
                .filter { it.second.header.contains("活动") }
                .map { it.first }
                .toList()
            val tmpIndex = if (pair.isNullOrEmpty()) -1 else pair[0]
            if (tmpIndex > -1) {
                CSLogger.e(this, "tmpIndex: $tmpIndex")
                val realIndex = cSGLAdapter?.getPositionForGroup(tmpIndex) ?: -1
                CSLogger.e(this, "realIndex: $realIndex")
                if (realIndex > -1) {
                    // Passes the group index rather than realIndex, because the offset is computed
                    // from fixed dp sizes.
                    calculateScrollY(tmpIndex)
                }
            }

        }

    }

    // Estimates a group's pixel offset from 24dp headers and 180dp rows of three medals; group 0
    // leaves the scroll position unchanged.
    private fun calculateScrollY(groupPosition: Int = 0) {
        if (groupPosition > 0) {
            // 第一组勋章所占行数
            val lastRowIndex = Math.ceil((cSLData[0].medalList?.size ?: 0).div(3.0)).toInt()
            val groupHeaderHeight = CSSysUtil.dp2px(this, 24f)
            val itemHeight = CSSysUtil.dp2px(this, 180f)
            val y = lastRowIndex*itemHeight
            amml_scroll_view.scrollTo(0, groupPosition*groupHeaderHeight + y)

        }
    }


    private fun setData() {
        cSGLAdapter = GCMedalLayoutAdapter(this,cSLData)
        loading()
        myMedalLayoutPresenter?.getMyMedal()
        // Three columns, matching the divide-by-3 row count used in calculateScrollY.
        val layoutManager = GroupedGridLayoutManager(this, 3, cSGLAdapter)
        item_fm_mine_badge_major_rv_minor.run {
            setLayoutManager(layoutManager)
            isFocusable = false
            // The grid does not scroll by itself, so the tab clicks scroll amml_scroll_view
            // instead.
            isNestedScrollingEnabled = false
            adapter = cSGLAdapter
        }


    }


    private fun initData() {
        // The header total is the marathon count plus the lit activity count, and each null field
        // reads as 0.
        amb_title_tv_badge_count.text = SpannableString("${(datas?.medalCount ?: 0) + (datas?.brightActivityMedalNum ?: 0)}")
        amb_title_avatar.loadHeader(datas?.memberPic,if (CSLocalRepo.gender() == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)

        val csTextMar = tv_main_medal_mar_num
        val csSpanMar = SpannableString("马拉松勋章${datas?.medalCount ?: 0}/${datas?.allMedalCount ?: 0}")
        csSpanMar.setSpan(
            CsSpanTypeface("", ResourcesCompat.getFont(this, R.font.eras_bold_itc), ViewUtils.sp2px(resources, 15f)),
            5, csSpanMar.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        csTextMar.text = csSpanMar

        val csTextAct = tv_main_medal_act_num
        val CSSpanAct = SpannableString("活动勋章${datas?.brightActivityMedalNum ?: 0}/${datas?.totalActivityMedalNum ?: 0}")
        CSSpanAct.setSpan(
            CsSpanTypeface("", ResourcesCompat.getFont(this, R.font.eras_bold_itc), ViewUtils.sp2px(resources, 15f)),
            4, CSSpanAct.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        csTextAct.text = CSSpanAct


        val CSSpanOnLine = SpannableString("线上马拉松 ${datas?.finshMedalCount}/${datas?.allMedalCount}")
        CSSpanOnLine.setSpan(
            CsSpanTypeface("", ResourcesCompat.getFont(this, R.font.eras_bold_itc), ViewUtils.sp2px(resources, 15f)),
            6, CSSpanOnLine.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        CSSpanOnLine.setSpan(ForegroundColorSpan(Color.parseColor("#FFD43F")),
            6, CSSpanOnLine.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        setTitleVisi()
    }

    //封装数据
    private fun initCsML(b: MyBadegDataListBean?) {
        // Groups are added only for non-empty lists, so a response with no marathon medals puts
        // the activity group at index 0.
        if ((b?.medalList?.size ?: 0) > 0) {
            cSLData.add(GCMedalLayoutBean("马拉松勋章",b?.medalList,null,1))
        }
        if ((b?.activityMedalList?.size ?: 0) > 0) {
            cSLData.add(GCMedalLayoutBean("活动勋章",null,b?.activityMedalList,2))
        }

        cSGLAdapter?.setGroups(cSLData)
    }


    override fun onLesson(b: MyBadegDataListBean?) {
        loadingHide()
        b?.let {
            datas = it
            // initCsML runs only for a non-null response, but initData below runs either way and
            // shows zeros when b is null.
            initCsML(datas)
        }
        initData()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Only the loading state is cleared; cSLData stays empty and the tab clicks are never
        // wired.
        CSToast.t(this, e.message)
    }


}
