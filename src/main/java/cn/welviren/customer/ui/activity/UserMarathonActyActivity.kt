/*
 * Shows a screen of marathon activities, loaded page by page and grouped into sections by status,
 * with three tab labels that jump to and follow the sections headed "5", "6" and "7". init
 * attaches a MainHomePresenter and an FmMarCoductFullPresenter. The first sends tab counts to
 * onLessonCount and club stores to onList. The second sends each loaded page to onLesson and any
 * error to onFailed. onRefresh and onLoadMore move the page field, onLesson rebuilds or extends
 * otherGroup for the adapter, and both the scroll listener and the tab clicks turn group indices
 * into adapter positions through getPositionForGroup.
 */
package cn.welviren.customer.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.MarathonKingBean
import cn.welviren.customer.bean.data.FmMarathonActivityBean
import cn.welviren.customer.bean.data.FmMarathonGroup
import cn.welviren.customer.bean.home.ActivityListBean
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.bean.mar.MarathonKingInfoBean
import cn.welviren.customer.fragment.activity.FmMarCoductFullPresenter
import cn.welviren.customer.fragment.activity.IFmGetActivityList
import cn.welviren.customer.fragment.activity.adapter.FmmarathonConductFullGroupAdapter
import cn.welviren.customer.ui.home.tophome.HStoreList
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSStatusBarUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSFrameLayout
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.refresh.CSXRecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * Serves as the view for both presenters, through the HStoreList, IFmGetActivityList and
 * IUserMarathonActivity callbacks, and as the pull-to-refresh and load-more listener of its
 * XRecyclerView.
 */
class UserMarathonActyActivity : BaseActivityWrapperStandard()
        , HStoreList
        , IFmGetActivityList
        , IUserMarathonActivity, XRecyclerView.LoadingListener {

    companion object {
        /**
         * Builds an Intent with no extras, so everything on the screen is requested in init.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, UserMarathonActyActivity::class.java)
        }
    }

    override fun layoutResId(): Int = R.layout.activity_user_marathon_acty
    // A null result hides the whole tab row and shows the empty view. Otherwise each tab label is
    // shown only when its count is above zero, so a status with no activities offers no tab to
    // tap.
    override fun onLessonCount(b: ActivityListBean?)
    {
       if (b==null){
           findViewById<CSLinearLayout>(R.id.ll_mar_activity_tab).visibility=View.GONE
           findViewById<CSFrameLayout>(R.id.fl_marathon_acty_emp).visibility=View.VISIBLE
       }else{
           findViewById<CSLinearLayout>(R.id.ll_mar_activity_tab).visibility=View.VISIBLE
           findViewById<CSLinearLayout>(R.id.ll_mar_activity_title_com).visibility=if (b.comingCount!! > 0)  View.VISIBLE else View.GONE
           findViewById<CSLinearLayout>(R.id.ll_mar_activity_title_hot).visibility=if (b.hotCount!! > 0)  View.VISIBLE else View.GONE
           findViewById<CSLinearLayout>(R.id.ll_mar_activity_title_past).visibility=if (b.pastCount!! > 0)  View.VISIBLE else View.GONE
       }
    }


    // Attached in init, where it serves both the count request and the club store request.
    var homePresenter = MainHomePresenter()

    // Both of the adapter's cancel methods run when the screen is destroyed, so its timers stop
    // together with it. The adapter is null if init never built it, and then nothing is cancelled.
    override fun onDestroy() {
        super.onDestroy()
        fmGroupAdapter?.apply {
            cancelAllTimers()
            cancelAllTimerss()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun init() {
        // Moves the title bar down by the status bar height measured for this activity.
        findViewById<CSFrameLayout>(R.id.fl_title_root_mar).apply {
            layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply { topMargin = CSStatusBarUtil.statusBarHeight(this@UserMarathonActyActivity) }
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,     //全屏
            WindowManager.LayoutParams.FLAG_FULLSCREEN)



        findViewById<ImageView>(R.id.ars_title_btn_back_mar).setOnClickListener {
            finish()
        }
        // Attached before its first requests, because their answers come back through this
        // activity's callbacks. The loading indicator shown here is hidden later by onList,
        // onLesson or onFailed.
        homePresenter.attach(this)
        loading()
        homePresenter.homeActivityListCount()

        homePresenter.homeClubSList()

        // Created here rather than where it is declared, so the ?. calls in onRefresh and
        // onLoadMore do nothing until init has run.
        fmMarCoductFullPresenter = FmMarCoductFullPresenter().apply { attach(this@UserMarathonActyActivity) }

        findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).setLoadingListener(this)
        initTab()

        // The adapter is built only once and is handed otherGroup, which onLesson later changes in
        // place before notifying it. If init runs again, the existing adapter is only told to
        // redraw.
        if(fmGroupAdapter==null){
            fmGroupAdapter = object :FmmarathonConductFullGroupAdapter(this,otherGroup){
                // Tapping an activity opens it in the web screen with its title, a run URL built
                // from its id, and the id itself. A null bean falls back to an empty title and id.
                override fun clickRemindMemberConfirm(b: FmMarathonActivityBean?)
                {
                    startActivity(ComWebActivity.obtainByActivities(
                            this@UserMarathonActyActivity, b?.title ?: "",
                            Constants.getActivityRunUrl(b?.id.toString()),
                            true,
                            b?.id ?: ""))
                }
                }

        }else{
            fmGroupAdapter?.notifyDataSetChanged()
        }
        findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager=LinearLayoutManager(this)
        findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).adapter=fmGroupAdapter
        // Keeps the highlighted tab in step with scrolling. The first visible adapter position is
        // compared with the adapter positions where the "5", "6" and "7" sections start.
        findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val mLayoutManager=findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager as LinearLayoutManager
                val adapterNowPos= mLayoutManager.findFirstVisibleItemPosition()

                CSLogger.e(this,"adapterNowPos: $adapterNowPos")



                // Section headers are status numbers written as text, so each lookup gives the
                // group index for that status, or -1 when the status has no section.
                val index5 = otherGroup.indexOfFirst { it.header=="5" }
                val index6 = otherGroup.indexOfFirst { it.header=="6" }
                val index7 = otherGroup.indexOfFirst { it.header=="7" }

                // Turns group indices into adapter positions; a null adapter gives -1.
                val adapterPos5=fmGroupAdapter?.getPositionForGroup(index5) ?:-1
                val adapterPos6=fmGroupAdapter?.getPositionForGroup(index6) ?:-1
                val adapterPos7=fmGroupAdapter?.getPositionForGroup(index7) ?:-1
                try {
                    // Applies when all three sections are present. Take starts at positions 0, 4
                    // and 9: a first visible position of 2 highlights tab 1 (2 > 0 and 2 < 4), 5
                    // highlights tab 2 (5 > 3 and 5 < 9), and 12 highlights tab 3 (12 > 0 and 12 >
                    // 9).
                    if (adapterPos5 > -1 && adapterPos6 > -1 && adapterPos7 > -1)
                    {
                        if (adapterNowPos>adapterPos5 && adapterNowPos<adapterPos6){
                            setVisiShow(1)
                        }
                        if (adapterNowPos>adapterPos6-1 && adapterNowPos<adapterPos7){
                            setVisiShow(2)
                        }
                        if (adapterNowPos>adapterPos5 && adapterNowPos>adapterPos7){
                            setVisiShow(3)
                        }
                    }

                    // When only one of the three sections exists, its tab stays highlighted
                    // wherever the list is scrolled.
                    if (adapterPos5 != -1 && adapterPos6 == -1&&adapterPos7==-1) {
                        setVisiShow(1)
                    }
                    if (adapterPos5 == -1 && adapterPos6 != -1&&adapterPos7==-1) {
                        setVisiShow(2)
                    }
                    if (adapterPos5 == -1 && adapterPos6 == -1&&adapterPos7!=-1) {
                        setVisiShow(3)
                    }


                } catch (e: Exception) {
                }
            }
        })
        (findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Shows the loading indicator again and requests page 1, which gives the list its first
        // content.
        loading()
        onRefresh()
    }

    // Wires the three tab labels. Each click highlights its own tab, finds its section by header,
    // turns the group index into an adapter position, and scrolls so that the item one past that
    // position sits at the top with zero offset. Nothing scrolls when the section is missing or
    // the layout manager is not a LinearLayoutManager.
    private fun initTab() {
        findViewById<CSLinearLayout>(R.id.ll_mar_activity_title_hot).setOnClickListener {
            setVisiShow(1)
            val indexOfFirst = otherGroup.indexOfFirst { it.header=="5" }
            if (indexOfFirst>-1){
                CSLogger.e(this,"tmpIndex: "+indexOfFirst)
                val realIndex=fmGroupAdapter?.getPositionForGroup(indexOfFirst) ?:-1
                CSLogger.e(this,"realIndex: "+realIndex)
                if (realIndex>-1 && findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager is LinearLayoutManager) {
                    (findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(realIndex + 1, 0)
                }
            }
        }
        // Tab 2 goes with the section headed "6".
        findViewById<CSLinearLayout>(R.id.ll_mar_activity_title_com).setOnClickListener {
            setVisiShow(2)
            val indexOfFirst = otherGroup.indexOfFirst { it.header=="6" }
            if (indexOfFirst>-1){
                CSLogger.e(this,"tmpIndex: "+indexOfFirst)
                var realIndex=fmGroupAdapter?.getPositionForGroup(indexOfFirst) ?:-1
                CSLogger.e(this,"realIndex: "+realIndex)
                if (realIndex>-1 && findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager is LinearLayoutManager) {
                    (findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(realIndex + 1, 0)
                }
            }
        }
        // Tab 3 goes with the section headed "7".
        findViewById<CSLinearLayout>(R.id.ll_mar_activity_title_past).setOnClickListener {
            setVisiShow(3)
            val indexOfFirst = otherGroup.indexOfFirst { it.header=="7" }
            if (indexOfFirst>-1){
                CSLogger.e(this,"tmpIndex: "+indexOfFirst)
                var realIndex=fmGroupAdapter?.getPositionForGroup(indexOfFirst) ?:-1
                CSLogger.e(this,"realIndex: "+realIndex)
                if (realIndex>-1 && findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager is LinearLayoutManager) {
                    (findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(realIndex + 1, 0)
                }
            }
        }
    }

    var tabNum = 1

    // Draws the selected tab: 1 selects hot, 2 selects com, and any other value, null included,
    // selects past. The selected tab gets a visible indicator, black text and bold type. The other
    // two get an INVISIBLE indicator, which still takes its space so the labels do not shift, plus
    // the lighter colour and default type.
    fun setVisiShow(setTmp: Int?)
    {
        if (setTmp==1){
            findViewById<CSImageView>(R.id.iv_mar_activity_title_hot).visibility= View.VISIBLE
            findViewById<CSImageView>(R.id.iv_mar_activity_title_com).visibility= View.INVISIBLE
            findViewById<CSImageView>(R.id.iv_mar_activity_title_past).visibility= View.INVISIBLE
            findViewById<CSTextView>(R.id.tv_mar_activity_title_hot).setTextColor(rcolor(R.color.black_0c0c0c))
            findViewById<CSTextView>(R.id.tv_mar_activity_title_com).setTextColor(rcolor(R.color.color_675100))
            findViewById<CSTextView>(R.id.tv_mar_activity_title_past).setTextColor(rcolor(R.color.color_675100))

            findViewById<CSTextView>(R.id.tv_mar_activity_title_hot).typeface= Typeface.DEFAULT_BOLD
            findViewById<CSTextView>(R.id.tv_mar_activity_title_com).typeface= Typeface.DEFAULT
            findViewById<CSTextView>(R.id.tv_mar_activity_title_past).typeface= Typeface.DEFAULT
        }else if(setTmp==2){
            findViewById<CSImageView>(R.id.iv_mar_activity_title_hot).visibility= View.INVISIBLE
            findViewById<CSImageView>(R.id.iv_mar_activity_title_com).visibility= View.VISIBLE
            findViewById<CSImageView>(R.id.iv_mar_activity_title_past).visibility= View.INVISIBLE
            findViewById<CSTextView>(R.id.tv_mar_activity_title_hot).setTextColor(rcolor(R.color.color_675100))
            findViewById<CSTextView>(R.id.tv_mar_activity_title_com).setTextColor(rcolor(R.color.black_0c0c0c))
            findViewById<CSTextView>(R.id.tv_mar_activity_title_past).setTextColor(rcolor(R.color.color_675100))

            findViewById<CSTextView>(R.id.tv_mar_activity_title_hot).typeface= Typeface.DEFAULT
            findViewById<CSTextView>(R.id.tv_mar_activity_title_com).typeface= Typeface.DEFAULT_BOLD
            findViewById<CSTextView>(R.id.tv_mar_activity_title_past).typeface= Typeface.DEFAULT
        }else{
            findViewById<CSImageView>(R.id.iv_mar_activity_title_hot).visibility= View.INVISIBLE
            findViewById<CSImageView>(R.id.iv_mar_activity_title_com).visibility= View.INVISIBLE
            findViewById<CSImageView>(R.id.iv_mar_activity_title_past).visibility= View.VISIBLE
            findViewById<CSTextView>(R.id.tv_mar_activity_title_hot).setTextColor(rcolor(R.color.color_675100))
            findViewById<CSTextView>(R.id.tv_mar_activity_title_com).setTextColor(rcolor(R.color.color_675100))
            findViewById<CSTextView>(R.id.tv_mar_activity_title_past).setTextColor(rcolor(R.color.black_0c0c0c))

            findViewById<CSTextView>(R.id.tv_mar_activity_title_hot).typeface= Typeface.DEFAULT
            findViewById<CSTextView>(R.id.tv_mar_activity_title_com).typeface= Typeface.DEFAULT
            findViewById<CSTextView>(R.id.tv_mar_activity_title_past).typeface= Typeface.DEFAULT_BOLD
        }

    }

    override fun onNetStateChanged(conn: Boolean) {
    }

    // Hides the loading indicator and appends the club stores to datas without clearing it first.
    override fun onList(b: MutableList<ClubStoreBean>?) {
        loadingHide()
        datas.addAll(b!!)
    }


    // Null until init builds it, which is why every later use goes through ?. calls.
    var fmGroupAdapter: FmmarathonConductFullGroupAdapter? = null
    // Handles one loaded page. Page 1 rebuilds the sections from scratch. A later page first
    // continues the last section, then opens new ones. Afterwards the adapter is notified of both
    // the data change and the structure change.
    override fun onLesson(b: List<FmMarathonActivityBean>?) {
        loadingHide()
        //自动刷新结束/上拉加载结束
        actionRefreshCompleted(page, (findViewById<CSXRecyclerView>(R.id.csx_coach_lesson)))
        // A refresh drops the old sections so page 1 starts them over.
        if (page == 1 && otherGroup.isNotEmpty()) {
            otherGroup.clear()
        }
        if (page == 1 && tmpSet.isNotEmpty()) {
            tmpSet.clear()
        }

        // Collects the distinct statuses of this page only; the set is emptied at the end of every
        // call.
        b?.forEach {
            tmpSet.add(it.status)
        }


        val tmpSort = tmpSet.sorted()
        Log.e("tmpSetCopy:", tmpSort.toString())
        Log.e("tmpSet:", tmpSet.toString())
        // Makes one section per status, in ascending status order, keeping server order inside
        // each section. For example, page 1 with statuses [6, 5, 5, 7] gives the set {5, 6, 7} and
        // the sections "5" with two items, "6" with one and "7" with one. A status whose filter
        // comes back empty adds no section.
        if (page <= 1) {
            tmpSort.forEach {
                val tmpList = ArrayList(
                        b?.filter { bb -> bb.status == it }?: ArrayList()
                )
                if (tmpList.isNotEmpty()) {
                    otherGroup.add(FmMarathonGroup(it.toString(), tmpList))
                }
            }
        } else {
            if (otherGroup.isNotEmpty()) {
                // Only the last section can continue across a page boundary, so the page's leading
                // items with that section's status are appended to it.
                val endGroup = otherGroup[otherGroup.size - 1]
                // toIntOrNull turns the header back into a status. The result is the index of the
                // first item that belongs elsewhere, or -1 when every item matches or the page is
                // null.
                val tmpIndex = b?.indexOfFirst { it.status != endGroup.header.toIntOrNull() } ?: -1
                if (tmpIndex > -1) {
                    val tmpList1 = if (b != null) b.subList(0, tmpIndex) else ArrayList()
                    endGroup.data?.addAll(tmpList1)

                    // Everything from the first differing item on is split into new sections in
                    // ascending status order. For example, with "6" as the last section, a page
                    // with statuses [6, 6, 7, 7] gives tmpIndex 2, appends two items to "6" and
                    // adds a new section "7" with two items.
                    val tmpList2 = if (b != null) b.subList(tmpIndex, b.size) else ArrayList()
                    tmpSort.forEach {
                        val tmpList3 = ArrayList(tmpList2.filter { b1 -> b1.status == it })
                        if (tmpList3.isNotEmpty()) {
                            otherGroup.add(FmMarathonGroup(it.toString(), tmpList3))
                        }
                    }
                } else {
                    // Every item matched the last section's status, or the page was empty, so the
                    // whole page goes into that section.
                    endGroup.data?.addAll(b ?: ArrayList())
                }
            }
        }
        otherGroup.forEach{
            Log.d("TAG-HEADER",it.header)
        }
        if (otherGroup.isNotEmpty()) {
            findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).setNoMore(b?.size ?: 0, 1000)
        }
        findViewById<CSXRecyclerView>(R.id.csx_coach_lesson).adapter?.notifyDataSetChanged()
        fmGroupAdapter?.structureChanged()

        // Emptied so the next page's statuses are collected and sorted on their own.
        tmpSet.clear()
    }

    private var fmMarCoductFullPresenter: FmMarCoductFullPresenter? = null
    private var fragments: List<Fragment>? = null
    // The sections in display order, each headed by a status number as text. onLesson changes the
    // list, and the adapter, the scroll listener and the tab clicks read it.
    private val otherGroup = ArrayList<FmMarathonGroup>()
    private var datas = ArrayList<ClubStoreBean>()

    override fun onLessonClubList(b: MarathonKingBean?) {}

    override fun onLessonInfo(b: MarathonKingInfoBean?) {}


    // Also ends the refresh or load-more animation, so the list can be pulled again after an
    // error.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message.toString())
        actionRefreshCompleted(page, (findViewById<CSXRecyclerView>(R.id.csx_coach_lesson)))
        // A failed load-more gives its page back, so the next pull requests it again.
        if (page > 1) page -= 1
    }

    // The current page. It is 1 after a refresh, raised by onLoadMore before its request and
    // lowered again by onFailed. onLesson reads it to decide whether to rebuild the sections or
    // extend them.
    private var page = 1

    // Resets page before the request, so onLesson treats the answer as a fresh first page and
    // clears the old sections.
    override fun onRefresh() {
        page = 1
        fmMarCoductFullPresenter?.fmGetActivityList(1)
    }

    // Raises page before requesting it, so the request and the later onLesson agree on which page
    // is arriving.
    override fun onLoadMore() {
        page += 1
        fmMarCoductFullPresenter?.fmGetActivityList(page)
    }

    // Holds the distinct statuses of the page being handled; being a set, repeated statuses
    // collapse before sorting.
    private val tmpSet = mutableSetOf<Int>()

    override fun setupViewClick() {
        super.setupViewClick()
    }
}
