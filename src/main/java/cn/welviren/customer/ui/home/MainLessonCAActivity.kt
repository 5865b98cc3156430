/*
 * Lets a member book a coach lesson: they pick one of their courses from a snapping card list, can
 * switch the coach, then pick a time block and submit. When a card settles, the scroll listener
 * stores that card's coach, course and hours in fields and asks the presenters for the coach list
 * and the time data. onUUsedTimeList turns that reply into blocks one step long, each enabled or
 * greyed by executeTimeGridData, and onTimeUI binds them to a four-column grid linked to
 * part-of-day tabs. Submitting checks the store holiday window, asks for confirmation and sends a
 * queue check; onCheck, or the retry dialog in onFailed, then sends the booking. Nearly all fields
 * are mutable state shared by these callbacks, so a card must be selected before submit can
 * complete.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.AppCoinTaskActionTypeBean
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.bean.UUsedTimeBean
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.bean.home.DateItem
import cn.welviren.customer.bean.home.LessonACoachBean
import cn.welviren.customer.bean.home.LessonDateBean
import cn.welviren.customer.bean.req.ReqCoachCourseQueue
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.lesson.LCoachList
import cn.welviren.customer.ui.home.lesson.LUUsedTimeList
import cn.welviren.customer.ui.home.lesson.LessonCoachList
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.ui.mine.my_class.MyLessonSortListActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.initTimeTab
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSFrameLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.pagerview.PageMenuLayout
import cn.welviren.customer.widget.pagerview.holder.AbstractHolder
import cn.welviren.customer.widget.pagerview.holder.PageMenuViewHolderCreator
import com.google.android.material.tabs.TabLayout
import io.reactivex.rxjava3.core.Flowable
import kotlin.math.ceil
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

/**
 * Implements the view callback interfaces; both presenters are attached to this instance in
 * initPre, and the overriding methods below are where their results land.
 */
class MainLessonCAActivity : BaseActivityWrapperStandard(), LessonCoachList, LCoachList, LUUsedTimeList, IBaseDataView {


    /**
     * Index of the card that setHeaderBanner scrolls to; it stays 0 when neither the intent's
     * target course nor the current course is found.
     */
    private var lastPosition: Int = 0
    private var mUpId: Long? = null
    val banners = ArrayList<LessonACoachBean>()
    val dates = ArrayList<LessonDateBean>()
    /**
     * Day in "yyyy-MM-dd" form, used for the time request, the booking start and every "is today"
     * check. It is internal, so code outside this class can set it; this class only reads it after
     * the initial value of today.
     */
    internal var searchDate = CSDateUtils.now("yyyy-MM-dd")
    var homePresenter: MainHomePresenter? = null
    private var commonPresenter: CommonPresenter = CommonPresenter()

    private var preClubId: String = ""
    private var preStoreId: String = ""
    private var preMemberId: String = ""
    private var preCourseId = ""

    //选中的课程id
    private var mCourseId: Long? = null

    //保存教练
    private val coachData = ArrayList<CoachLessonBean>()
    private var mCoachId: Long? = null
    private var coachTitle: SpannableStringBuilder? = null
    /**
     * Written by the date pager's page listener in init and passed back to notifyPagerAdapter.
     */
    internal var pagerIndex: Int = 0
    internal var currentSelectedDate: LocalDate = LocalDate.now()
    /**
     * Start of the chosen block as "HH:mm", with ":00" appended on submit; sEndTime is its end,
     * shown in the confirm text. This class only reads both, and an empty currentTime stops submit
     * with a toast.
     */
    internal var currentTime = ""
    internal var sEndTime = ""

    internal var timeGridDate = ArrayList<DateItem>()
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Only ever set to true or false, by onLesson; onData shows the extra coin tip only when it is
     * true.
     */
    private var isShowTip: Boolean? = false
    var storePhone = ""
    internal var currentSelectLesson: LessonACoachBean? = null
    /**
     * Picks the last argument of both coachLessonSubmit calls: 4 for SWIMCOACH, 2 for any other
     * type.
     */
    private var lsnType: LsnType = LsnType.COACH
    val TAG: String = javaClass.simpleName

    var sDateTime: String = ""
    var eDateTime: String = ""

    //默认时间块步长为15分钟
    private var DEF_DATE_BLOCK_STEP: Int = 15
    /**
     * One request object reused for every confirmation; all eight fields are overwritten each time
     * before groupCoachCheckQueue, so nothing from an earlier booking carries over.
     */
    private val buffer = ReqCoachCourseQueue()

    /**
     * Built once around timeGridDate; onTimeUI refills that same list instead of replacing it, so
     * this adapter always reads the current blocks.
     */
    private var timesAdapter: LessonTimesAdapter = LessonTimesAdapter(this, timeGridDate)
    /**
     * Receives the coach picker's result. Only resultCode 1000 is acted on, and data!! expects an
     * Intent with it. The returned coach replaces mCoachId, the name label and the photo;
     * dataUUsedTime then reloads the grid, because blocked times depend on the coach.
     */
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        CSLogger.e(this, "change store data refresh")
        if (it.resultCode == 1000) {
            val data = it.data!!
            val data2 = (data.getParcelExtra<CoachLessonBean>("data") as CoachLessonBean?)
            CSLogger.e(this, "change store data refresh: ${data2?.id?.toString() ?: "null"}")
            mCoachId = data2?.id
            findViewById<CSTextView>(R.id.lesson_coach_name).text = data2?.nickName ?: ""
            CSLogger.e(this, "change store data refresh data.coachPic: ${data2?.coachPic ?: "null"}")

            CSImageLoader.display(
                targetView = findViewById(R.id.coach_header),
                url = Uri.parse(data2?.coachPic ?: ""),
                placeholder = data2?.coachSexDefaultCHeader ?: 0,
                isAsBitmap = true,
            )
            //教练改变, 重新请求课程时间段列表
            dataUUsedTime()
        }
    }

    /**
     * Empty or absent intent strings fall back to the locally stored club, store and member ids.
     * This lets the short obtain overload, which passes no ids, still fill every pre* field used
     * by requests and bookings.
     */
    override fun initPre() {
        val clubId = intent.getStringExtra("clubId") ?: ""
        val storeId = intent.getStringExtra("storeId") ?: ""
        val memberId = intent.getStringExtra("memberId") ?: ""
        val targetCourseId = intent.getStringExtra("targetCourseId") ?: ""
        val serializableExtra = intent.getSerializableExtra("lsnType")
        // A missing extra, or one that is not an LsnType, gives COACH.
        val lt = serializableExtra as? LsnType ?: LsnType.COACH
        lsnType = lt

        preClubId = if (clubId.isEmpty()) CSLocalRepo.clubId() else clubId
        preStoreId = if (storeId.isEmpty()) CSLocalRepo.curStoreId() else storeId
        preMemberId = if (memberId.isEmpty()) CSLocalRepo.userIdBusi() else memberId
        preCourseId = targetCourseId

        homePresenter = MainHomePresenter()
        // Both presenters are attached before any request is made, since data() and
        // dataUUsedTime() call them later.
        commonPresenter.attach(this)
        homePresenter!!.attach(this)
        loading()
        homePresenter?.getCoinTaskActionType("9")
    }

    override fun setupViewClick() {
        // Opens the coach picker with the current coachData and mCoachId. The scroll listener
        // disables this row on every card change, and onCoachList enables it only when more than
        // one coach is listed.
        findViewById<ConstraintLayout>(R.id.lesson_coach).setOnClickListener {
            launcher.launch(MainAALessonCoachActivity.obtain(this).putParcelableArrayListExtra("data", coachData)
                .putExtra("mCoachId", mCoachId))
        }

        findViewById<CSTextView>(R.id.lesson_coach_a_submit).setOnClickListener {
            // Submit order: a chosen block is required, then the start and end strings are built,
            // then the holiday window is checked, and only then does the confirm dialog open.
            if (currentTime.isEmpty()) {
                CSToast.t(this, "请选择预约时间", false)
                return@setOnClickListener
            }
            // Example: currentTime "14:15" gives a start of searchDate plus " 14:15:00"; a
            // 45-minute lesson makes eDateTime 15:00:00 on the same day. With no selected lesson,
            // 0 minutes are added.
            sDateTime = "$searchDate $currentTime:00"
            val dtStart = LocalDateTime.parse(sDateTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
            eDateTime = dtStart.plusMinutes(currentSelectLesson?.duration ?: 0)
                .toString("yyyy-MM-dd HH:mm:ss")


            //检测放假
            val bean = currentSelectLesson ?: return@setOnClickListener
            val leavingStartTime = bean.leavingStartTime
            val leavingEndTime = bean.leavingEndTime
            //检测当前选择时间是否在放假期间内
            if (!leavingStartTime.isNullOrEmpty() && !leavingEndTime.isNullOrEmpty()) {
                val startLt = LocalDateTime.parse(leavingStartTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
                val endLt = LocalDateTime.parse(leavingEndTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
                // The holiday window is half-open. A start at leavingStartTime is refused, while a
                // start exactly at leavingEndTime passes. Only the start time is tested, not
                // eDateTime, and the window applies only when both bounds are non-empty.
                val tdClick = LocalDateTime.parse(sDateTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
                //若当前选择时间在放假时间段内, 则提示并最终返回
                if (!tdClick.isBefore(startLt) && tdClick.isBefore(endLt)) {
                    val sstart = CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", leavingStartTime)
                    val send = CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", leavingEndTime)
                    val tips = "您当前选择的时间处于门店放假时间内" +
                            "\n(${sstart}-$send)" +
                            "\n放假时间内不能约课哦～"
                    CSDialogSingleBtnTip.with()
                        .message(tips)
                        .center()
                        .contentLineSpace(CSSysUtil.dp2px(this, 10f))
                        .title("温馨提示").btnTxt("确认")
                        .disableCancel()
                        .listen { tipDialog, _, _ -> tipDialog.dismiss() }
                        .show(supportFragmentManager)
                    return@setOnClickListener
                }
            }


            // Cancel only closes the dialog; the request is sent only from the confirm button.
            CSDialogStandard.with()
                .messageS(successAppointTitle())
                .center()
                .contentLineSpace(CSSysUtil.dp2px(this, 10f))
                .title("确认信息")
                .bleft("取消") { d, _, _ -> d.dismiss() }
                .bright("确认") { d, _, _ ->
                    d.dismiss()
                    // mCoachId!! and mCourseId!! require that a card has been selected by the
                    // scroll listener. courseNum is always 1.
                    buffer.apply {
                        startTime = sDateTime
                        coachId = mCoachId!!
                        courseNum = 1 // 约课数量
                        memberCourseId = mCourseId!!
                        endTime = eDateTime
                        clubId = preClubId
                        memberId = preMemberId
                        storeId = preStoreId
                    }
                    loading()
                    // onCheck builds the booking from sDateTime, eDateTime and the id fields, not
                    // from buffer, so these must not change between the check and the submit.
                    homePresenter?.groupCoachCheckQueue(buffer)
                }.show(supportFragmentManager)
        }
    }

    /**
     * Builds a two-style text: a grey lead line, then darker bold lines with the date and time,
     * the course name and the coach. The coach name is read from the on-screen label, so it also
     * reflects a choice made through launcher.
     */
    fun successAppointTitle(): SpannableStringBuilder {
        val bean = SpannableBean().apply {
            firstT = "您将预约\n"
            sTypeFace = Typeface.BOLD
            secondT = getClassTimeS() + "\n${currentSelectLesson?.courseName ?: ""}\n上课教练 ： ${findViewById<CSTextView>(R.id.lesson_coach_name).text}"
            firstColor = Color.parseColor("#FF999999")
            secondColor = Color.parseColor("#FF555555")
            firstSize = 14f
            secondSize = 15f
        }
        return CSSCharTool.getSPDoubleStyle(bean)
    }

    /**
     * Produces the month and day in "M月d日" form, the weekday from CSDateUtils and "14:15-15:00"
     * style times. An empty searchDate gives "", and the !! assumes the formatter accepts any
     * non-empty searchDate.
     */
    fun getClassTimeS(): String {
        val date0 = searchDate
        if (date0.isEmpty()) {
            return ""
        }
        val mmdd = CSDateUtils.formatNormalDateWithPattern("M月d日", date0, "yyyy-MM-dd")!!
        return "${mmdd}${CSDateUtils.getWeekS(date0)} $currentTime-$sEndTime"
    }

    /**
     * Reloads the course cards; onData also calls it after a booking, so the cards are refreshed.
     */
    fun data() {
        loading()
        homePresenter?.coachLessonList(
            preClubId,
            preStoreId
        )
    }

    /**
     * Binds a new card adapter over banners and scrolls to the card to preselect; the selection
     * itself happens in the scroll listener from initCourseCard.
     */
    fun setHeaderBanner() {

        val adapter = LessonCoachCardAdapter(this, banners)
        findViewById<RecyclerView>(R.id.coach_lesson_banner_list).adapter = adapter

        // The 2-pixel scroll takes the list through a moving-then-idle cycle, so the idle listener
        // runs even when lastPosition is already in view.
        findViewById<RecyclerView>(R.id.coach_lesson_banner_list).smoothScrollBy(2, 0);

        lastPosition = 0
        // A target course from the intent takes priority over the current mCourseId. If neither
        // matches a card, card 0 is used.
        if (preCourseId.isNotEmpty()) {
            val indexTarget = banners.indexOfFirst { it.courseId == preCourseId.toLongOrNull() }
            if (indexTarget > -1) {
                lastPosition = indexTarget
            }
        } else {
            val indexFirst = banners.indexOfFirst {
                it.courseId == mCourseId
            }
            if (indexFirst != -1) {
                lastPosition = indexFirst
            }
        }
        findViewById<RecyclerView>(R.id.coach_lesson_banner_list).smoothScrollToPosition(lastPosition)
    }

    /**
     * PagerSnapHelper makes scrolling stop with one card in place. Selection happens only when
     * scrolling goes idle and reads the first completely visible card; partial positions are never
     * used.
     */
    fun initCourseCard() {
        findViewById<RecyclerView>(R.id.coach_lesson_banner_list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val pageSnapHelper = PagerSnapHelper()
        pageSnapHelper.attachToRecyclerView(findViewById(R.id.coach_lesson_banner_list))
        findViewById<RecyclerView>(R.id.coach_lesson_banner_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                CSLogger.e(this, "onScrollStateChanged newState: $newState")
                if (banners.isEmpty()) {
                    return
                }
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return
                }
                val recyclerViewMov = findViewById<RecyclerView>(R.id.coach_lesson_banner_list)
                when (recyclerViewMov.layoutManager) {
                    is LinearLayoutManager -> {
                        val firstVisiblePosition = (recyclerViewMov.layoutManager as LinearLayoutManager)
                            .findFirstCompletelyVisibleItemPosition()
                        CSLogger.e(this, "onScrollStateChanged firstVisiblePosition: $firstVisiblePosition")
                        val data = banners[firstVisiblePosition]
                        coachTitle = data.coachSTitle
                        findViewById<CSTextView>(R.id.coach_lesson_cname).text = "上课教练"
                        // The coach row stays disabled until onCoachList enables it for a list of
                        // more than one coach.
                        findViewById<ConstraintLayout>(R.id.lesson_coach).isEnabled = false
                        CSImageLoader.display(
                            targetView = findViewById(R.id.coach_header),
                            url = Uri.parse(data.coachPic ?: ""),
                            placeholder = data.coachSexDefaultCHeader,
                            isAsBitmap = true,
                        )
                        findViewById<CSTextView>(R.id.lesson_coach_name).text = data.coachName
                        currentSelectLesson = data //保存选中的数据
                        mCoachId = data.coachId
                        mCourseId = data.courseId
                        mUpId = data.upId
                        // Coach list and time requests run only when both ids are present; upId!!
                        // assumes every card with both ids also has an upId.
                        if (mCoachId != null && mCourseId != null) {
                            homePresenter?.coachLList(mCoachId!!, data.upId!!, data.courseId?.toString() ?: "0")
                            dataUUsedTime()
                        }
                    }
                }

            }
        })
    }

    /**
     * The scroll listener is attached before data() starts loading, so the first scroll in
     * setHeaderBanner already triggers a selection. The date strip holds 30 days from today, with
     * only index 0 marked selected.
     */
    override fun init() {
        initCourseCard()
        data()
        for (index in 0 until 30) {
            dates.add(LessonDateBean(CSDateUtils.getTodayUtil30(index), CSDateUtils.getWeekDay(index), index == 0))
        }

        findViewById<PageMenuLayout>(R.id.lesson_coach_date)
            .setPageDatas(dates, object : PageMenuViewHolderCreator {
                override fun createHolder(itemView: View?): AbstractHolder<LessonDateBean> {

                    return LessonDateHolder(this@MainLessonCAActivity, itemView!!)
                }

                override fun getLayoutId(): Int {
                    return R.layout.item_lesson_date
                }
            })

        findViewById<PageMenuLayout>(R.id.lesson_coach_date).setOnPageListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pagerIndex = position
                findViewById<PageMenuLayout>(R.id.lesson_coach_date).notifyPagerAdapter(pagerIndex)
            }
        })

    }

    /**
     * Does nothing until a card has set both ids. The club settings are fetched first and their
     * block step replaces DEF_DATE_BLOCK_STEP (15 when absent) before the time request. The grid
     * built from that reply therefore uses the new step.
     */
    fun dataUUsedTime() {
        if (mCoachId != null && mCourseId != null) {

            commonPresenter.saasClubSettings {
                DEF_DATE_BLOCK_STEP = it?.obtainTimeBlockStep() ?: 15
                homePresenter?.coachUTimeList(mCoachId!!, mCourseId!!, searchDate, preClubId, preStoreId)
            }

        }
    }

    /**
     * Keeps exactly one selected day, provided the list held one before. Entries are replaced with
     * new beans, not changed in place, and only the first selected entry found is cleared.
     */
    fun refreshData(pos: Int) {
        val size = dates.size
        for (i in 0 until size) {
            if (dates[i].isSelected) {
                dates[i] = LessonDateBean(dates[i].date, dates[i].week, false)
                break
            }
        }
        dates[pos] = LessonDateBean(dates[pos].date, dates[pos].week, true)
    }

    /**
     * An empty reply adds one placeholder bean and shows the empty view, then returns before
     * setHeaderBanner, so no card adapter is bound and no card is selected. b!! expects a non-null
     * list.
     */
    override fun onCoachLesson(b: List<LessonACoachBean>?) {
        loadingHide()
        if (banners.isNotEmpty()) {
            banners.clear()
        }
        if (b!!.isEmpty()) {
            banners.add(LessonACoachBean(""))
            findViewById<CSFrameLayout>(R.id.lesson_empty_container).visibility = View.VISIBLE
            findViewById<CSFrameLayout>(R.id.lesson_empty_container).addView(CSViewUtils.createEmptyView(this, R.mipmap.icon_place_holder_sport_overview_empty, "暂无私教课，请购买后再预约～"))
            return
        }
        banners.addAll(b)
        setHeaderBanner()

    }


    /**
     * 课程排课预约----检测数据
     */
    override fun onCheck(b: String?) {
        // Sends the booking after the queue check. The third argument is fixed at 1, and the last
        // is 4 for SWIMCOACH and 2 otherwise.
        loading()
        homePresenter?.coachLessonSubmit(
            sDateTime, //开始时间
            mCoachId!!, //教练id
            1, //A课类型写死为1
            mCourseId!!, //课程资源id
            eDateTime, //结束时间
            preMemberId,
            preStoreId,
            preClubId,
            if (lsnType == LsnType.SWIMCOACH) 4 else 2
        )
    }

    /**
     * Example: one coach gives the plain label, no arrow and a disabled row. Three coaches give
     * the selected card's coachTitle, the arrow icon and an enabled row. coachData is refilled
     * either way, for the picker.
     */
    override fun onCoachList(b: List<CoachLessonBean>?) {
        loadingHide()
        coachData.clear()
        findViewById<CSTextView>(R.id.coach_lesson_cname).text = if (b!!.isEmpty() || b.size <= 1) "上课教练" else coachTitle
        ///is it more? img
        CSViewUtils.setDrawables(findViewById(R.id.lesson_coach_name), 2, if (b.isEmpty() || b.size <= 1) -1 else R.mipmap.icon_btn_more_c5c5c5)
        findViewById<ConstraintLayout>(R.id.lesson_coach).isEnabled = if (b.isEmpty() || b.size <= 1) false else true
        coachData.addAll(b)
    }


    // 将分钟按时间块步长对齐
    fun adjustCorner(time: LocalDateTime, upper: Boolean): LocalDateTime {
        // Rounds the minute down to a multiple of the step and keeps hour and seconds. With step
        // 15, 07:40 gives 40/15 = 2 and so 07:30; 23:59:59 becomes 23:45:59.
        var minu = time.minuteOfHour / DEF_DATE_BLOCK_STEP
        if (!upper && (time.minuteOfHour xor DEF_DATE_BLOCK_STEP) < 0 && DEF_DATE_BLOCK_STEP * minu != time.minuteOfHour) {
            minu--
        }
        return time.withMinuteOfHour(minu * DEF_DATE_BLOCK_STEP)
    }


    /**
     * Builds a three-style text: a grey label, the bold chosen time and a red line with the cancel
     * deadline, where 0 is shown when no lesson is selected.
     */
    fun getSelectTimeS(s: String): SpannableStringBuilder {
        val bean = SpannableBean().apply {
            firstT = "已选择上课时间"
            sTypeFace = Typeface.BOLD
            secondT = s
            thirdT = "\n开课前${currentSelectLesson?.cancelTimeS ?: 0}不可取消"
            firstColor = Color.parseColor("#FF999999")
            secondColor = Color.parseColor("#FF0C0C0C")
            thirdColor = Color.parseColor("#FFF13C3B")
            firstSize = 13f
            secondSize = 16f
            thirdSize = 10f
        }
        return CSSCharTool.getSP_3_Style(bean)
    }


    /**
     * Rebinds the grid on each time reply: it replaces the blocks, sets a new four-column manager
     * and the shared adapter, and links scrolling with the part-of-day tabs.
     */
    fun onTimeUI(data: ArrayList<DateItem>, timeTitles: List<TimeTag>) {

        timeGridDate.clear()
        timeGridDate.addAll(data)

        val timerv = findViewById<RecyclerView>(R.id.lesson_coach_times)
        gridLayoutManager = GridLayoutManager(this, 4)
        timerv.layoutManager = gridLayoutManager
        timerv.adapter = timesAdapter

        // When scrolling stops, the block at the top is mapped by the adapter's getItemOfPosition
        // to a tab index, and that tab is selected. Together with the tab-click handler in
        // onUUsedTimeList, this keeps tab and grid in step.
        timerv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.e(TAG, "onScrollStateChanged: $newState")
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val title = timesAdapter.getItemOfPosition(gridLayoutManager!!.findFirstVisibleItemPosition())
                    findViewById<TabLayout>(R.id.lesson_coach_tab)
                        .selectTab(findViewById<TabLayout>(R.id.lesson_coach_tab).getTabAt(title))
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.e(TAG, "onScrolled: ---------->${gridLayoutManager!!.findFirstVisibleItemPosition()}")
            }
        })

        //定位当前位置
        val indexNearCurTime = if (searchDate == CSDateUtils.now("yyyy-MM-dd")) {
            // Today starts at the first enabled block; any other day starts at block 0. If today
            // has no enabled block, the index is -1 and neither the scroll nor the tab selection
            // happens.
            timeGridDate.indexOfFirst { it.enable }
        } else {
            0
        }


        if (indexNearCurTime > -1) {
            gridLayoutManager?.scrollToPositionWithOffset(indexNearCurTime, 0)
            findViewById<TabLayout>(R.id.lesson_coach_tab)
                .selectTab(
                    findViewById<TabLayout>(R.id.lesson_coach_tab)
                        .getTabAt(
                            timeTitles.indexOf(
                                timeTitles.find {
                                    // The tab is chosen by the part of day whose range contains
                                    // the starting block's time of day.
                                    it.isInRange(
                                        LocalDateTime
                                            .parse(timeGridDate[indexNearCurTime].dateTime?.toString("HH:mm:ss") ?: "",
                                                DateTimeFormat.forPattern("HH:mm:ss"))
                                            .toLocalTime()
                                    )
                                }
                            )
                        )
                )
        }


    }

    /**
     * Hides the grid and submit bar and shows one empty view, since old views are removed first.
     * Its text and optional button depend on courseStatus. data!! expects a non-null reply.
     */
    fun emptyView(data: UUsedTimeBean?) {
        findViewById<LinearLayout>(R.id.time_empty).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.lesson_coach_times).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.lesson_bottom_submit).visibility = View.GONE

        val stip: String
        val bshow: Boolean
        val sbtn: String
        // Only statuses 2, 3, 7 and 8 show a button. Statuses 3, 6, 7 and 8 put dates from the
        // reply into the text; status 4 uses the selected lesson's vaild value.
        when (data!!.courseStatus) {
            1 -> {
                stip = "门店放假中…"
                bshow = false
                sbtn = ""
            }
            2 -> {
                stip = "您在请假中，请取消请假后再预约~"
                bshow = true
                sbtn = "去取消"
            }
            3 -> {
                stip = "您的会籍卡在${data.outDate}过期\n请购卡后再预约"
                bshow = true
                sbtn = "去购卡"
            }
            4 -> {
                stip = "您的私教课在${currentSelectLesson!!.vaild}过期\n请选择有效期内的时间"
                bshow = false
                sbtn = ""
            }
            5 -> {
                stip = "预约时间暂未开放~"
                bshow = false
                sbtn = ""
            }
            6 -> {
                stip = "您的私教课将在${data.sDate}激活\n请选择激活后的时间"
                bshow = false
                sbtn = ""
            }
            7 -> {
                stip = "您的会籍卡在${data.hStartTime}-${data.hEndTime}挂起\n请取消挂起后再预约"
                bshow = true
                sbtn = "联系门店"
            }
            8 -> {
                stip = "您的私教课在${data.hStartTime}-${data.hEndTime}挂起\n请取消挂起后再预约"
                bshow = true
                sbtn = "联系门店"
            }
            else -> {
                stip = "暂无数据"
                bshow = false
                sbtn = ""
            }
        }
        findViewById<LinearLayout>(R.id.time_empty).removeAllViews()
        findViewById<LinearLayout>(R.id.time_empty).addView(
            CSViewUtils.createEmptyView(
                this,
                R.mipmap.icon_overlord_no_data,
                stip,
                sbtn,
                bottomIsVisible = bshow,
                bottomW = CSSysUtil.dp2px(this, 98f),
                bottomH = CSSysUtil.dp2px(this, 28f),
                bottomBg = R.drawable.shape_corner4_stroke1_o_ffd43f,
            )
        )
        // Status 2 opens MainLeaveActivity and 3 opens MainBuyActivity for a membership card.
        // Statuses 7 and 8 dial the store phone, or show a toast when it is empty. Other statuses
        // hide the button and have no action.
        findViewById<LinearLayout>(R.id.time_empty).findViewById<CSTextView>(R.id.empty_look_more).setOnClickListener {
            when (data.courseStatus) {
                2 -> {
                    startActivity(MainLeaveActivity.obtain(this))
                }
                3 -> {
                    startActivity(MainBuyActivity.obtain(this, MainBuyType.MSHIPCARD))
                }
                7 -> {
                    if (data.storePhone.isNullOrEmpty()) {
                        CSToast.t(this, "门店暂无联系方式")
                    } else {
                        CSSysUtil.callMobile(this, data.storePhone)
                    }
                }
                8 -> {
                    if (data.storePhone.isNullOrEmpty()) {
                        CSToast.t(this, "门店暂无联系方式")
                    } else {
                        CSSysUtil.callMobile(this, data.storePhone)
                    }
                }
            }
        }
    }

    /**
     * Builds the time grid for the selected card. The hours string for the weekday is split, a
     * display range is derived from it, part-of-day tabs are built, then the status is checked
     * before any blocks are made.
     */
    override fun onUUsedTimeList(b: UUsedTimeBean?) {
        loadingHide()
        // Joda numbers days 1 (Monday) to 7 (Sunday): 1–5 read working and 6–7 read weekend.
        // currentSelectedDate is only read here and starts as today.
        val weekOfWeekyear = currentSelectedDate.dayOfWeek
        storePhone = b?.storePhone.toString()
        // A missing lesson or missing hours string throws inside the try and becomes an empty
        // list, which then leads to emptyView.
        val timeList = try {
            if (weekOfWeekyear < 6) {
                currentSelectLesson!!.working!!.split("-")
            } else {
                currentSelectLesson!!.weekend!!.split("-")
            }
        } catch (e: Exception) {
            ArrayList<String>()
        }
        // Hours of another form than "HH:mm:ss-HH:mm:ss" count as none.
        if (timeList.size != 2) {
            emptyView(b)
            return
        }
        // The display range does not follow the store hours. "22:00:00-02:00:00" (end before
        // start) and "05:30:00-21:00:00" (opening before 06:00) both give 00:00–23:59:59, while
        // "09:00:00-21:00:00" gives 06:00–23:59:59. The real hours are applied later as enable
        // rules.
        var originSTime = LocalDateTime.parse(timeList[0], DateTimeFormat.forPattern("HH:mm:ss"))
        var originETime = LocalDateTime.parse(timeList[1], DateTimeFormat.forPattern("HH:mm:ss"))
        //中午休息,跨天问题,直接抹零,不考虑跨天了
        if (originETime.isBefore(originSTime)) {
            originSTime = LocalDateTime.parse("00:00:00", DateTimeFormat.forPattern("HH:mm:ss"))
            originETime = LocalDateTime.parse("23:59:59", DateTimeFormat.forPattern("HH:mm:ss"))
        } else if (originSTime.isBefore(LocalDateTime.parse("06:00:00", DateTimeFormat.forPattern("HH:mm:ss")))) {
            originSTime = LocalDateTime.parse("00:00:00", DateTimeFormat.forPattern("HH:mm:ss"))
            originETime = LocalDateTime.parse("23:59:59", DateTimeFormat.forPattern("HH:mm:ss"))
        } else {
            originSTime = LocalDateTime.parse("06:00:00", DateTimeFormat.forPattern("HH:mm:ss"))
            originETime = LocalDateTime.parse("23:59:59", DateTimeFormat.forPattern("HH:mm:ss"))
            Log.e(TAG, "onUUsedTimeList: ------>${timeList[1]}")
        }

        //调整到角点位置
        originSTime = adjustCorner(originSTime, false)
        originETime = adjustCorner(originETime, true)

        ///时间标题 上午下午等
        val timeTitles: List<TimeTag> = Flowable.just(TimeTag.MIDDLE(), TimeTag.MORING(), TimeTag.NOON(), TimeTag.NIGHT())
            .filter { it.support(originSTime.toLocalTime(), originETime.toLocalTime()) }.toList().blockingGet()
        // The tabs use the same filtered tags as executeTimeGridData, so a block's tabIndex
        // matches the tab order. They are built before the status check, so they exist even when
        // the empty view is shown. A click scrolls only if the top block belongs to another tab,
        // and exceptions inside it are swallowed.
        findViewById<TabLayout>(R.id.lesson_coach_tab).initTimeTab(this, timeTitles.map { it.name } as ArrayList<String>) {
            try {
                //当前展示的时间段块(上午中午晚上等)
                val firstVisiblePosition = gridLayoutManager!!.findFirstCompletelyVisibleItemPosition()
                ///不在当前时间段, 就滑动
                if (timesAdapter.getItemOfPosition(firstVisiblePosition) != it) {
                    val pos = timesAdapter.getPositionOfTime(it)
                    Log.e(TAG, "onTabClick: tabIndex:$it,RecViewIndex:$pos")
                    gridLayoutManager!!.scrollToPositionWithOffset(pos, 0)
                }
            } catch (e: Exception) {
            }
        }


        ///0 正常
        if (b!!.courseStatus == null || b.courseStatus != 0 || timeList.isEmpty()) {
            emptyView(b)
            return
        }
        // Only status 0 with hours present gets here. The raw hours are passed alongside the
        // adjusted display range, because they decide which blocks are enabled.
        findViewById<LinearLayout>(R.id.time_empty).visibility = View.GONE
        findViewById<RecyclerView>(R.id.lesson_coach_times).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.lesson_bottom_submit).visibility = View.VISIBLE

        ///所有时间
        val originDate = executeTimeGridData(
            originSTime,
            originETime,
            LocalDateTime.parse(timeList[0], DateTimeFormat.forPattern("HH:mm:ss")),
            LocalDateTime.parse(timeList[1], DateTimeFormat.forPattern("HH:mm:ss")),
            b.timeList
        )

        onTimeUI(originDate, timeTitles)
    }

    /**
     * Example: upperStatus 0 gives false. An actionBonusCap of 0 gives true only when finished is
     * 0. A cap of 3 with 2 done and finished 0 gives true, and with 3 done gives false. A null
     * reply gives true.
     */
    override fun onLesson(b: AppCoinTaskActionTypeBean?) {

        if (b != null) {
            if (b.upperStatus != null && b.upperStatus == 0) {
                isShowTip = false
            } else if (b.actionBonusCap != null && b.actionBonusCap == 0) {
                isShowTip = (b.finished != null && b.finished == 0)
            } else {
                isShowTip = ((b.currentFinishedCount ?: 0) < (b.actionBonusCap ?: 0)) &&
                        (b.finished != null && b.finished == 0)
            }
        } else {
            isShowTip = true
        }
    }


    /**
     * Builds one block per step over the display range, all disabled at first. Rules are then
     * applied in order: after opening, before closing, outside blocked ranges, after now on today,
     * and not too late to finish before closing. Each step only removes blocks from what is still
     * enabled, except the closing rule for hours past midnight.
     */
    private fun executeTimeGridData(
        openTime: LocalDateTime,
        endTime: LocalDateTime,
        oriOpenTime: LocalDateTime,
        oriEndTime: LocalDateTime,
        existDisableDate: List<UUsedTimeBean.TimeBean>?
    ): ArrayList<DateItem> {
        //当前可用的时间块
        var time = openTime

        CSLogger.e(this, "executeTimeGridData currentSelectLesson: ${currentSelectLesson?.courseId}")
        CSLogger.e(this, "executeTimeGridData cur.date: $searchDate")
        CSLogger.e(this, "executeTimeGridData open.date: ${openTime.toString("yyyy-MM-dd HH:mm:ss")}")
        CSLogger.e(this, "executeTimeGridData end.date: ${endTime.toString("yyyy-MM-dd HH:mm:ss")}")
        CSLogger.e(this, "executeTimeGridData oriOpenTime: ${oriOpenTime.toString("HH:mm:ss")}")
        CSLogger.e(this, "executeTimeGridData oriEndTime: ${oriEndTime.toString("HH:mm:ss")}")

        // Current time of day; only used when searchDate is today.
        val curDate = CSDateUtils.parse(CSDateUtils.now("HH:mm:ss"), "HH:mm:ss").time

        //门店上下课时间
        val oriOpenTimeTime = CSDateUtils.parse(oriOpenTime.toString("HH:mm:ss"), "HH:mm:ss").time
        val oriEndTimeTime = CSDateUtils.parse(oriEndTime.toString("HH:mm:ss"), "HH:mm:ss").time

        //选中课程预约时长
        val durationCurLesson = currentSelectLesson?.duration ?: 0
        CSLogger.e(this, "executeTimeGridData durationCurLesson: $durationCurLesson")
        //默认步长为15分钟, 45 / 15 = 3, 需要灰掉3个块，再-1, 回到自身
        var countLessonTime = (ceil(durationCurLesson.toFloat() / DEF_DATE_BLOCK_STEP)).toInt() - 1
        CSLogger.e(this, "executeTimeGridData (ceil(durationCurLesson / $DEF_DATE_BLOCK_STEP)).toInt(): ${(ceil(durationCurLesson.toFloat() / DEF_DATE_BLOCK_STEP)).toInt()}")
        // Number of blocks before a blocked one that must also be greyed. Examples: 45 minutes
        // gives ceil(3) - 1 = 2; 60 gives 3; 15 or 0 are clamped to 1. It is used only when the
        // duration exceeds the step.
        countLessonTime = if (countLessonTime <= 0) 1 else countLessonTime
        CSLogger.e(this, "executeTimeGridData countLessonTime: $countLessonTime")

        //原时间集
        val originDate = ArrayList<DateItem>()

        //时间标题 上午下午等
        val timeTitles: List<TimeTag> = Flowable.just(
            TimeTag.MIDDLE(),
            TimeTag.MORING(),
            TimeTag.NOON(),
            TimeTag.NIGHT()
        )
            .filter { x -> x.support(openTime.toLocalTime(), endTime.toLocalTime()) }.toList().blockingGet()

        // The loop includes endTime. For example, 06:00 to 23:45:59 with step 15 gives 72 blocks.
        // A block that falls in no part-of-day tag gets tab 0.
        while (!time.isAfter(endTime)) {
            var titleIndex = timeTitles.indexOfFirst { it.isInRange(time.toLocalTime()) }
            titleIndex = if (titleIndex == -1) 0 else titleIndex
            originDate.add(DateItem(time.toDateTime(), false, tabIndex = titleIndex))
            time = time.plusMinutes(DEF_DATE_BLOCK_STEP)
        }

        //放假禁用时间集
        existDisableDate?.forEach { tbean ->
            CSLogger.e(this, "existDisableDate time.start: ${tbean.startTime}  time.end: ${tbean.endTime}")
        }


        ////格式化优先级: 本地时间 < 门店时间 < 放假时间
        // 1.门店开课之后的时间
        originDate.forEach {
            // Block times and store times are compared as millis built from times of day only, so
            // both sides must refer to the same base day and zone for these rules to hold.
            it.enable = (it.dateTime?.millis ?: 0L) >= oriOpenTimeTime
        }

        // 门店课程结束时间; hours past midnight also open the slots from 00:00 up to the closing time
        originDate.forEach {
            // Example: opening 08:00 and closing 02:00 enables 01:30 but not 03:00. With closing
            // 22:00, 22:00 stays enabled and 22:15 is disabled.
            if (oriEndTimeTime < oriOpenTimeTime) it.enable = it.enable || (it.dateTime?.millis ?: 0L) <= oriEndTimeTime
            else if (it.enable) it.enable = (it.dateTime?.millis ?: 0L) <= oriEndTimeTime
        }

        // 会员放假时间
        originDate.forEachIndexed { index, it ->
            if (!it.enable) {
                return@forEachIndexed
            }
            // Blocks already disabled by the hours are skipped, so a blocked range outside opening
            // hours greys nothing. Ranges are half-open. Example with step 15 and 45 minutes,
            // blocked 14:30–15:00: 14:30 and 14:45 go grey themselves, and so do 14:00 and 14:15
            // before them. 13:45 stays, since it ends exactly at 14:30.
            val curTime = (it.dateTime?.millis ?: 0L)
            existDisableDate?.forEach { tbean ->
                val ttBeanStart = CSDateUtils.parse(tbean.startTime, "HH:mm:ss").time
                val ttBeanEnd = CSDateUtils.parse(tbean.endTime, "HH:mm:ss").time
                val isUsed = curTime >= ttBeanStart && curTime < ttBeanEnd
                if (isUsed) {
                    CSLogger.e(this, "existDisableDate time.start: ${tbean.startTime}  time.end: ${tbean.endTime}")
                    CSLogger.e(this, "existDisableDate isUsed: $isUsed")
                    CSLogger.e(this, "existDisableDate time.start.mills: $ttBeanStart  time.end: $ttBeanEnd")
                    CSLogger.e(this, "timeAvailableRangeDate.forEachIndexed.index: $index")

                    //从当前位置向前推课程时间,需要居住的时间块大于步长才需要抹零,
                    //   eg:current pos: 14:15 || duration:45 || display: 14:15
                    if (durationCurLesson > DEF_DATE_BLOCK_STEP) {
                        val range = (index - countLessonTime until index)
                        range.forEach {
                            if (it >= 0) {
                                originDate[it].enable = false
                            }
                        }
                    }
                    //本身禁用
                    it.enable = false
                }
            }
        }

        //今天课程时间 大于当前时间
        if (searchDate == CSDateUtils.now("yyyy-MM-dd")) {
            // On today only, enabled blocks earlier than the current time of day are greyed.
            originDate.filter { it.enable }.forEach {
                it.enable = (it.dateTime?.millis ?: 0L) >= curDate
            }
        }

        //获取最后一个可用时间块
        if (durationCurLesson > DEF_DATE_BLOCK_STEP) {
            // The iterator walks backwards from the end. After previous() returns an enabled
            // block, nextIndex() is that block's index. If none is found, -1 becomes the last
            // index.
            var index = originDate.listIterator(originDate.size).let {
                var ret = -1
                while (it.hasPrevious()) {
                    if (it.previous().enable) {
                        ret = it.nextIndex()
                        break
                    }
                }
                ret
            }

            index =
                if (index == -1) {
                    originDate.size - 1
                } else {
                    index
                }
            // This is the latest start that still ends by store closing. With closing at 22:00 and
            // a 60-minute lesson it is 21:00: enabled blocks after 21:00 are greyed out, and 21:00
            // itself stays. For hours past midnight this holds for the blocks up to the closing time.
            val diffLastYikeTime = oriEndTimeTime - durationCurLesson * 60 * 1000L
            // Blocks after the last enabled one are already disabled, so the scan starts there and
            // works toward index 0.
            for (ind in index downTo 0) {
                if (originDate[ind].enable && (originDate[ind].dateTime?.millis ?: 0L) > diffLastYikeTime
                    && (originDate[ind].dateTime?.millis ?: 0L) <= oriEndTimeTime) {
                    originDate[ind].enable = false
                }
            }

        }
        return originDate
    }

    /**
     * Shows the success dialog. Both buttons reload the courses through data(), and only the left
     * one also opens the lesson list.
     */
    override fun onData(b: String?) {
        loadingHide()
        CSDialogStandard.with().message(
            SpannableString("可在【我的-我的课程】中查看${
                if (isShowTip == true) "\n\n小贴士:上完课记得到圈币中心领取圈币哦~" else ""
            }").apply {
                if (isShowTip == true) {
                    val span = ForegroundColorSpan(rcolor(R.color.color_ff8f02))
                    // The span runs from the first newline to the end, so only the appended tip is
                    // recoloured and resized. It is applied only when the tip is present, so
                    // indexOf finds that newline.
                    setSpan(span, indexOf("\n"), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MainLessonCAActivity, 12f)), indexOf("\n"), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            })
            .center()
            .title("预约成功")
            .titleIcon(R.mipmap.icon_ap_success)
            .bleft("查看课程") { d, _, _ ->
                d.dismiss()
                data()
                startActivity(Intent(this@MainLessonCAActivity, MyLessonSortListActivity::class.java))
            }
            .bright("继续预约") { d, _, _ ->
                d.dismiss()
                data()
            }
            .show(supportFragmentManager)
    }

    /**
     * For code 30013 a dialog asks for confirmation. Confirming skips the queue check and calls
     * coachLessonSubmit with the same arguments as onCheck, while the other button just closes the
     * dialog. Any other code shows the error message as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        if (code == 30013) {
            CsNorDialog.attach(this)
                .title("温馨提示")
                .msg("该上课时间内, 您有团操课正在排队中,确认预约将自动排队失败团操课,是否继续确认预约私教课？")
                .cancelable(false)
                .btnCancel("确认预约") { d, _ ->
                    d.dismiss()
                    loading()
                    homePresenter?.coachLessonSubmit(
                        sDateTime, //开始时间
                        mCoachId!!, //教练id
                        1, //A课类型写死为1
                        mCourseId!!, //课程资源id
                        eDateTime, //结束时间
                        preMemberId,
                        preStoreId,
                        preClubId,
                        if (lsnType == LsnType.SWIMCOACH) 4 else 2
                    )
                }
                .btnOkR("再想想", null)
                .play()
        } else {
            CSToast.t(this, e.message)
        }
    }

    override fun layoutResId() = R.layout.activity_main_coach_appoint


    companion object {

        /**
         * Passes no ids, so initPre falls back to the locally stored club, store and member and
         * preselects no target course.
         */
        fun obtain(
            context: Context,
            lsnType: LsnType = LsnType.COACH
        ): Intent {
            return Intent(context, MainLessonCAActivity::class.java).putExtra("lsnType", lsnType)
        }

        /**
         * Empty id strings also fall back to local values in initPre. A numeric targetCourseId
         * preselects the matching card in setHeaderBanner.
         */
        fun obtain(
            context: Context,
            clubId: String,
            storeId: String,
            memberId: String,
            targetCourseId: String,
            lsnType: LsnType = LsnType.COACH
        ): Intent {
            return Intent(context, MainLessonCAActivity::class.java)
                .putExtra("clubId", clubId)
                .putExtra("storeId", storeId)
                .putExtra("memberId", memberId)
                .putExtra("targetCourseId", targetCourseId)
                .putExtra("lsnType", lsnType)
        }

    }


}
