/*
 * Lets a member book a one-to-one coach or swim-coach lesson by choosing a course card, a coach, a
 * day and a start slot. Arguments, with stored defaults, feed a course request whose result fills
 * the horizontal card list, and each settled scroll picks a card. The pick sets the shared coach,
 * course and lesson fields and asks for the club's slot length and then the coach's busy times,
 * which become time tabs and a slot grid. Submitting builds start and end strings, rejects times
 * inside the leave window and confirms in a dialog. It then queues a check before the booking
 * request, whose success dialog reloads the course list.
 */
package cn.welviren.customer.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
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
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.bean.AppCoinTaskActionTypeBean
import cn.welviren.customer.bean.GetSubscribeSetup
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.bean.UUsedTimeBean
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.bean.home.DateItem
import cn.welviren.customer.bean.home.LessonACoachBean
import cn.welviren.customer.bean.home.LessonDateBean
import cn.welviren.customer.bean.req.ReqCoachCourseQueue
import cn.welviren.customer.fragment.self.lesson.IGetSubscribeSetup
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.lesson.LCoachList
import cn.welviren.customer.ui.home.lesson.LUUsedTimeList
import cn.welviren.customer.ui.home.lesson.LessonCoachList
import cn.welviren.customer.ui.home.tophome.MBLessonList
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
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.initTimeTab
import cn.welviren.customer.widget.CSFrameLayout
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.pagerview.PageMenuLayout
import cn.welviren.customer.widget.pagerview.holder.AbstractHolder
import cn.welviren.customer.widget.pagerview.holder.PageMenuViewHolderCreator
import cn.welviren.customer.widget.refresh.CSXRecyclerView
import com.google.android.material.tabs.TabLayout
import io.reactivex.rxjava3.core.Flowable
import java.util.Date
import kotlin.math.ceil
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

/**
 * Attaches itself as the view of both presenters in preInitView, and handles their results in the
 * on* overrides below, so each override runs after the request issued from initView, the scroll
 * listener or a dialog button.
 */
@SuppressLint("NotifyDataSetChanged")
class FmAppointCurseFragment : BaseKtLazyWithHiddenFragment(), LessonCoachList, LCoachList,
    LUUsedTimeList, IBaseDataView, MBLessonList, IGetSubscribeSetup {

    companion object {
        /**
         * Packs the arguments into a Bundle under fixed keys that initView reads back; empty ids
         * are allowed here because initView replaces them with the values stored in CSLocalRepo.
         */
        fun instance(
            clubId: String,
            storeId: String,
            memberId: String,
            targetCourseId: String,
            lsnType: LsnType = LsnType.COACH
        ): FmAppointCurseFragment {
            return FmAppointCurseFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("lsnType", lsnType)
                bundle.putString("clubId", clubId)
                bundle.putString("storeId", storeId)
                bundle.putString("memberId", memberId)
                bundle.putString("targetCourseId", targetCourseId)
                this.arguments = bundle
            }
        }
    }

    /**
     * Class simple name, used only as the log tag of the grid scroll and tab callbacks.
     */
    val TAG: String = this::class.java.simpleName
     /**
      * Cards of the horizontal course list, in display order; onCoachLesson refills it, and on an
      * empty result it holds one placeholder so the list is never empty.
      */
     val banners = ArrayList<LessonACoachBean>()
    /**
     * Coach label of the card that was last settled on; onCoachList shows it only when more than
     * one coach is returned.
     */
    private var coachTitle: SpannableStringBuilder? = null
    private var mCoachId: Long? = null
    private var mCourseId: Long? = null
    /**
     * Extra id sent with the coach list request, taken from the same card as mCoachId and
     * mCourseId.
     */
    private var mUpId: Long? = null
    var currentSelectLesson: LessonACoachBean? = null
    /**
     * Card index that setHeaderBanner scrolls to: 0 unless the target course or the current course
     * is found in banners.
     */
    private var lastPosition: Int = 0
    /**
     * Page sent with the recommendation request; when it is 1, onRecommendLessonList clears the
     * old rows before appending.
     */
    protected var curPage = 1
    var datas = ArrayList<CoachLessonBean>()
    val dates = ArrayList<LessonDateBean>()
    /**
     * Day being booked, as "yyyy-MM-dd"; it starts as today and is compared with today's string to
     * decide whether past slots are disabled.
     */
    var searchDate: String = CSDateUtils.now("yyyy-MM-dd")
    var homePresenter = MainHomePresenter()
    private val commonPresenter = CommonPresenter()
    private var preClubId = ""
    private var preStoreId = ""
    private var preMemberId = ""
    private var preCourseId = ""
    /**
     * Coaches returned by onCoachList, handed to the coach chooser screen as a parcelable list.
     */
    private val coachData = ArrayList<CoachLessonBean>()


    var sTitme: DateTime? = null
    /**
     * Only its day of week is read, to choose between the lesson's working and weekend hours in
     * onUUsedTimeList.
     */
    var currentSelectedDate: LocalDate? = LocalDate.now()
    /**
     * Start of the chosen slot as "HH:mm"; the submit click appends ":00" and parses it with
     * seconds, so any other form fails the parse there.
     */
    var currentTime: String = ""
    var sEndTime: String = ""
    var timeGridDate = arrayListOf<DateItem>()


    private var isShowTip: Boolean? = false
    private var gridLayoutManager: GridLayoutManager? = null
    var storePhone = ""
    var sDateTime = ""
    var eDateTime = ""
    /**
     * Minutes per slot in the time grid; dataUUsedTime replaces it with the club setting, or 15
     * when the setting is missing, before any grid is built.
     */
    private var DEF_DATE_BLOCK_STEP = 15
    /**
     * One request object reused for every queue check; the confirm button overwrites all of its
     * fields before each send.
     */
    private val buffer = ReqCoachCourseQueue()
    /**
     * Built in initAdapter over timeGridDate itself, so onTimeUI refills that list in place rather
     * than replacing it.
     */
    lateinit var timesAdapter: UnicoRecyListEmptyAdapter<DateItem>
    var openReserveLimitSettings: GetSubscribeSetup? = null //允许预约的设置
    /**
     * Last day that can be booked, worked out by checkLimitTime; null when there is no limit time
     * or the limit time has already passed today.
     */
    var openReserveLimitDate: LocalDate? = null
    /**
     * Page of the date pager that is currently shown; it is passed back to the pager so it can
     * redraw that page.
     */
    var pagerIndex = 0
    var lsnType = LsnType.COACH

    /**
     * Both presenters need this fragment attached before initView issues the first requests.
     */
    override fun preInitView() {
        homePresenter.attach(this)
        commonPresenter.attach(this)
    }

    /**
     * Reads the arguments, fills empty ids from CSLocalRepo, starts the setup, reward-task and
     * recommendation requests, wires the submit button, and builds the course cards and the 30-day
     * date pager.
     */
    override fun initView() {
        preClubId = arguments?.getString("clubId") ?: ""
        preStoreId = arguments?.getString("storeId") ?: ""
        preMemberId = arguments?.getString("memberId") ?: ""
        preCourseId = arguments?.getString("targetCourseId") ?: ""
        lsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH
        // An empty argument means "use the stored value": club, current store and business user id
        // come from CSLocalRepo; an empty course id stays empty, so no card is preselected.
        preClubId = if (preClubId.isEmpty()) CSLocalRepo.clubId() else preClubId
        preStoreId = if (preStoreId.isEmpty()) CSLocalRepo.curStoreId() else preStoreId
        preMemberId = if (preMemberId.isEmpty()) CSLocalRepo.userIdBusi() else preMemberId
        preCourseId = if (preCourseId.isEmpty()) "" else preCourseId

        initAdapter()
        loading()
        // The booking-limit setup is requested for LsnType.COACH only, so openReserveLimitDate
        // stays null for the swim type.
        if (lsnType == LsnType.COACH) homePresenter.getSubscribeSetup(preStoreId, preClubId)
        homePresenter.getCoinTaskActionType("9")
        // Course type 4 is sent for SWIMCOACH and 2 for every other type, the same mapping used in
        // every list and submit request in this class.
        homePresenter.homeRecommendList(if (lsnType == LsnType.SWIMCOACH) 4 else 2, curPage)
        // Submit: needs a chosen slot, rejects a start inside the lesson's leave window, then asks
        // for confirmation before the queue check.
        findViewById<CSTextView>(R.id.lesson_coach_a_submit).setOnClickListener {
            //提交预约
            if (currentTime.isEmpty()) {
                CSToast.t(requireContext(), "请选择预约时间", false)
                return@setOnClickListener
            }

            // Example: currentTime "09:30" and a 60-minute lesson give sDateTime "<searchDate>
            // 09:30:00" and eDateTime "<searchDate> 10:30:00"; a null lesson adds 0 minutes, so
            // both are equal.
            sDateTime = searchDate + " " + currentTime + ":00"
            eDateTime = LocalDateTime.parse(
                sDateTime,
                DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
            ).plusMinutes(currentSelectLesson?.duration ?: 0).toString("yyyy-MM-dd HH:mm:ss")

            //选择的时间在放假时间内
            val coachLessonBean = currentSelectLesson ?: return@setOnClickListener
            // Both leave bounds must be "yyyy-MM-dd HH:mm:ss"; when either is null or empty the
            // leave check is skipped entirely.
            val start = coachLessonBean.leavingStartTime
            val end = coachLessonBean.leavingEndTime
            if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
                val leavingStart = LocalDateTime.parse(
                    coachLessonBean.leavingStartTime,
                    DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                )
                val leavingEnd = LocalDateTime.parse(
                    coachLessonBean.leavingEndTime,
                    DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                )
                val course = LocalDateTime.parse(
                    sDateTime,
                    DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                )
                // Both bounds are exclusive: a start exactly at the leave start or the leave end
                // passes; only a start strictly between them shows the tip and stops the booking.
                if (course.isAfter(leavingStart) && course.isBefore(leavingEnd)) {
                    val leaveStartS = CSDateUtils.formatNormalDateWithPattern(
                        "yyyy.MM.dd HH:mm",
                        coachLessonBean.leavingStartTime ?: ""
                    )
                    val leaveEndS = CSDateUtils.formatNormalDateWithPattern(
                        "yyyy.MM.dd HH:mm",
                        coachLessonBean.leavingEndTime ?: ""
                    )
                    val tipS = "您当前选择的时间处于门店放假时间内\n($leaveStartS-$leaveEndS)\n放假时间内不能约课哦～"
                    CSDialogSingleBtnTip.with()
                        .message(tipS)
                        .center()
                        .contentLineSpace(CSSysUtil.dp2px(requireContext(), 10f))
                        .title("温馨提示")
                        .btnTxt("确认")
                        .disableCancel()
                        .listen { dialog, _, _ ->
                            dialog.dismiss()
                        }
                        .show(childFragmentManager)
                    return@setOnClickListener
                }
            }

            // The confirm text lists the slot, course name and coach name shown on screen; the
            // queue check runs only when the right button is pressed.
            CSDialogStandard.with()
                .messageS(successAppointTitle())
                .center()
                .contentLineSpace(CSSysUtil.dp2px(requireContext(), 10f))
                .title("确认信息")
                .bleft("取消") { dialog, _, _ -> dialog.dismiss() }
                .bright("确认") { dialog, _, _ ->
                    dialog.dismiss()
                    // The !! on mCoachId and mCourseId means a card must have been settled on
                    // first; the scroll listener sets both before any slot can be shown.
                    buffer.startTime = this.sDateTime
                    buffer.coachId = this.mCoachId!!
                    buffer.courseNum = 1
                    buffer.memberCourseId = mCourseId!!
                    buffer.endTime = eDateTime
                    buffer.clubId = preClubId
                    buffer.memberId = this.preMemberId
                    buffer.storeId = this.preStoreId
                    loading()
                    // The booking itself is not sent here; onCheck sends it with the sDateTime and
                    // eDateTime stored above.
                    homePresenter.groupCoachCheckQueue(buffer)
                }
                .show(childFragmentManager)

        }

        initCourseCard()
        dataSet()
        // Thirty date beans starting today, with offset 0 selected; CSDateUtils supplies each
        // day's date and weekday text by offset.
        for (i in 0 until 30) {
            dates.add(
                LessonDateBean(
                    CSDateUtils.getTodayUtil30(i),
                    CSDateUtils.getWeekDay(i),
                    i == 0
                )
            )
        }
        // Each page cell is drawn by AppointLessonDateHolder, which is handed this fragment.
        findViewById<PageMenuLayout>(R.id.lesson_coach_date)
            .setPageDatas(dates, object : PageMenuViewHolderCreator {
                override fun getLayoutId(): Int {
                    return R.layout.item_lesson_date
                }

                override fun createHolder(itemView: View?): AbstractHolder<LessonDateBean> {
                    return AppointLessonDateHolder(this@FmAppointCurseFragment, itemView!!)
                }
            })
        // Remembers the page and tells the pager which page to redraw, so the selection on the
        // shown page stays current.
        findViewById<PageMenuLayout>(R.id.lesson_coach_date)
            .setOnPageListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    pagerIndex = position
                    findViewById<PageMenuLayout>(R.id.lesson_coach_date).notifyPagerAdapter(
                        pagerIndex
                    )
                }
            })
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts; only
     * result code 1000 with an intent extra "data" changes the coach.
     */
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        CSLogger.e(this, "change store data refresh")
        // The chosen coach replaces mCoachId, name and photo, then busy times are reloaded for the
        // same course and day; mUpId is left as it was.
        if (it.resultCode == 1000) {
            val data = it.data!!.getParcelExtra<CoachLessonBean>("data")
            CSLogger.e(this, "change store data refresh: " + data?.id.toString())
            mCoachId = data?.id
            findViewById<CSTextView>(R.id.lesson_coach_name).text = data?.nickName ?: ""
            CSLogger.e(
                this,
                "change store data refresh data.coachPic: " + data?.coachPic
            )
            CSImageLoader.display(
                findViewById<CSImageView>(R.id.coach_header),
                Uri.parse(data?.coachPic ?: ""),
                data?.coachSexDefaultCHeader ?: 0,
                false,
                false,
                0,
                true
            )
            dataUUsedTime()
        }
    }

    /**
     * Wires the coach chooser, the empty and recommend labels for the lesson type, the "more" link
     * to the buy screen, and the two adapters.
     */
    private fun initAdapter() {
        // The chooser gets the current coach list and coach id, and its result comes back through
        // launcher.
        findViewById<ConstraintLayout>(R.id.lesson_coach).setOnClickListener {
            launcher.launch(
                MainAALessonCoachActivity
                    .obtain(requireContext(),lsnType)
                    .putParcelableArrayListExtra("data", coachData)
                    .putExtra("mCoachId", mCoachId)
            )
        }
        findViewById<CSTextView>(R.id.tv_coach_empty).text =
            "暂无可预约" + if (lsnType == LsnType.SWIMCOACH) "1对1泳教课" else "1对1私教课"
        findViewById<CSTextView>(R.id.tv_coach_recommend_title).text =
            "推荐" + if (lsnType == LsnType.SWIMCOACH) "泳教" else "私教"

        findViewById<CSTextView>(R.id.tv_curse_recommend_more).setOnClickListener {
            startActivity(MainBuyActivity.obtain(
                requireContext(),
                if (lsnType==LsnType.SWIMCOACH) MainBuyType.SWIMLSN else MainBuyType.COACH
            ))
        }
        // The adapter keeps a reference to timeGridDate, which onTimeUI clears and refills, so
        // later grids reach the adapter without a new instance.
        timesAdapter = AppointTimesAdapter(this, requireContext(), this.timeGridDate)
        findViewById<CSXRecyclerView>(R.id.fm_appoint_curse_recommend_list).layoutManager =
            LinearLayoutManager(requireContext())
        findViewById<CSXRecyclerView>(R.id.fm_appoint_curse_recommend_list).adapter =
            AppointCoachLessonAdapter(this, requireContext(), datas)

    }


    /**
     * Maps a grid position to the tab index of that slot; the !! assumes every slot was given a
     * tab index, which executeTimeGridData always sets.
     */
    private fun getItemOfPosition(position: Int): Int {
        return this.timeGridDate[position].tabIndex!!
    }

    /**
     * Maps a tab index back to the first slot carrying it; an index with no slots gives position
     * 0, so the grid scrolls to the top.
     */
    private fun getPositionOfTime(tabIndex: Int): Int {
        val targetElement = this.timeGridDate.find { it.tabIndex == tabIndex }
        return if (targetElement != null) {
            this.timeGridDate.indexOf(targetElement)
        } else {
            0
        }
    }

    /**
     * Reloads the course cards; it sends the same request as dataSet and is run again by both
     * success-dialog buttons.
     */
    override fun data() {
        loading()
        homePresenter.coachLessonList(preClubId, preStoreId, if (lsnType == LsnType.SWIMCOACH) 4 else 2)
    }

    /**
     * Two-style text for the confirm dialog: grey "you will book" line, then date and time, course
     * name and the coach name read from the screen.
     */
    private fun successAppointTitle(): SpannableStringBuilder {
        val bean = SpannableBean().apply {
            firstT = "您将预约\n"
            sTypeFace = 1
            secondT = "$classTimeS\n${currentSelectLesson?.courseName ?: ""}\n上课教练 ： ${
                findViewById<CSTextView>(R.id.lesson_coach_name).text
            }"
            firstColor = Color.parseColor("#FF999999")
            secondColor = Color.parseColor("#FF555555")

            firstSize = 14f
            secondSize = 15f
        }
        return CSSCharTool.getSPDoubleStyle(bean)
    }

    //获取预约时间
    val classTimeS: String
        get() {
            // Example: a searchDate in the usual form gives "M月d日" text, the weekday text, then
            // "currentTime-sEndTime"; an empty searchDate gives "".
            if (searchDate.isEmpty())
                return ""
            val daS = CSDateUtils.formatNormalDateWithPattern("M月d日", searchDate, "yyyy-MM-dd")!!
            return daS + CSDateUtils.getWeekS(searchDate) + " " + currentTime + "-" + sEndTime
        }

    /**
     * First course request, run from initView; its result arrives in onCoachLesson.
     */
    fun dataSet() {
        loading()
        homePresenter.coachLessonList(preClubId, preStoreId, if (lsnType == LsnType.SWIMCOACH) 4 else 2)
    }

    /**
     * Puts banners into the card list and scrolls to the card of the target course, or else of the
     * current course, or else the first card.
     */
    fun setHeaderBanner() {

        val adapter = HeaderBannerCardAdapter(
            requireActivity(),
            banners,
        )
        findViewById<RecyclerView>(R.id.coach_lesson_banner_list).adapter = adapter
        // A two-pixel scroll starts a real scroll even when the target card is already in place.
        findViewById<RecyclerView>(R.id.coach_lesson_banner_list).smoothScrollBy(2, 0)

        lastPosition = 0

        // A target course id that is not a number matches no card, so lastPosition stays 0.
        if (preCourseId.isNotEmpty()) {
            var index = this.banners.indexOfFirst { it.courseId == preCourseId.toLongOrNull() }
            if (index > -1) {
                lastPosition = index
            }
        } else {
            var index = this.banners.indexOfFirst { it.courseId == mCourseId }
            if (index >= 0) {
                lastPosition = index
            }
        }
        findViewById<RecyclerView>(R.id.coach_lesson_banner_list).smoothScrollToPosition(lastPosition)
    }

    /**
     * Horizontal list with a PagerSnapHelper, so scrolling settles on one card; the listener then
     * takes that card as the current lesson.
     */
    fun initCourseCard() {
        findViewById<RecyclerView>(R.id.coach_lesson_banner_list).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.coach_lesson_banner_list))
        findViewById<RecyclerView>(R.id.coach_lesson_banner_list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                CSLogger.e(this, "onScrollStateChanged newState: "+newState)
                // Runs only when scrolling has settled and there is a card, so partial moves do
                // not reload data.
                if (banners.isEmpty()) return
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = findViewById<RecyclerView>(R.id.coach_lesson_banner_list).layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // With snapping, the settled card is the one fully on screen; its coach,
                    // course and extra id become the current selection.
                    val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    CSLogger.e(this, "onScrollStateChanged firstVisiblePosition: "+firstVisiblePosition)
                    val data = banners[firstVisiblePosition]
                    coachTitle = data.coachSTitle

                    findViewById<CSTextView>(R.id.coach_lesson_cname).text = "上课教练"
                    CSImageLoader.display(
                        findViewById<CSImageView>(R.id.coach_header),
                        Uri.parse(data.coachPic ?: ""),
                        data.coachSexDefaultCHeader,
                        false,
                        false,
                        0,
                        true
                    )
                    findViewById<CSTextView>(R.id.lesson_coach_name).text = data.coachName
                    currentSelectLesson = data
                    mCoachId = data.coachId
                    mCourseId = data.courseId
                    mUpId = data.upId
                    // Coach list and busy times are requested only when both ids are known;
                    // dataUUsedTime checks the same two ids again.
                    if (mCoachId != null && mCourseId != null) {
                        homePresenter.coachLList(mCoachId!!, mUpId!!, "${mCourseId ?: 0}")
                        dataUUsedTime()
                    }
                }

            }

        })
    }

    /**
     * Reads the club's slot length before asking for busy times, so the grid built in
     * onUUsedTimeList uses the club step and not the default.
     */
    fun dataUUsedTime() {
        if (mCoachId != null && mCourseId != null) {
            commonPresenter.saasClubSettings { d ->
                DEF_DATE_BLOCK_STEP = d?.obtainTimeBlockStep() ?: 15
                // Busy times are for searchDate, so a new day only shows after this is called
                // again.
                homePresenter.coachUTimeList(
                    mCoachId!!,
                    mCourseId!!,
                    searchDate,
                    preClubId,
                    preStoreId
                )
            }
        }

    }

    /**
     * Moves the selection mark: the first selected bean is replaced by an unselected copy, then
     * position pos by a selected copy; with no selected bean only pos is marked.
     */
    fun refreshData(pos: Int) {
        for (i in dates.indices) {
            if (dates[i].isSelected) {
                dates[i] = LessonDateBean(dates[i].date, dates[i].week, false)
                break
            }
        }
        dates[pos] = LessonDateBean(dates[pos].date, dates[pos].week, true)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_main_coach_appoint
    }

    /**
     * Searches the fragment's root view, so it throws if called before the view exists or after it
     * is destroyed.
     */
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    /**
     * Sends the booking with the times and ids stored by the submit click; its success result
     * arrives in onData.
     */
    override fun onCheck(b: String?) {
        //预约约课
        loading()
        homePresenter.coachLessonSubmit(
            sDateTime,
            this.mCoachId!!,
            1,
            this.mCourseId!!,
            eDateTime,
            this.preMemberId,
            this.preStoreId,
            this.preClubId,
            if (lsnType == LsnType.SWIMCOACH) 4 else 2
        )
    }

    override fun onLessonList(b: List<CoachLessonBean>?) {
    }

    /**
     * Keeps the returned coaches for the chooser and shows the settled card's coach label only
     * when there are two or more coaches.
     */
    override fun onCoachList(b: List<CoachLessonBean>?) {
        loadingHide()
        coachData.clear()
        findViewById<CSTextView>(R.id.coach_lesson_cname).apply {
            // The !! means a null list throws here; an empty list shows the default coach label.
            this.text = if (b!!.isNotEmpty() && b.size > 1) coachTitle else "上课教练"
        }
        findViewById<CSTextView>(R.id.lesson_coach_name).run {
            CSViewUtils.setDrawables(this, 2, R.mipmap.icon_btn_more_c5c5c5)
        }
        coachData.addAll(b!!)
    }

    /**
     * 将指定时间的分钟数对齐到[DEF_DATE_BLOCK_STEP]分钟的倍数。
     * @param time 需要调整的时间。
     * @param upper 是否为区间上界；为false时按向下取整计算。
     * @return 调整后的时间。
     */
    fun adjustCorner(time: LocalDateTime, upper: Boolean): LocalDateTime {
        // Example with a step of 15: 40 minutes gives i = 2 and minute 30, so 07:40 becomes 07:30;
        // 23:59:59 becomes 23:45:59, since seconds are kept.
        var i: Int = time.minuteOfHour / DEF_DATE_BLOCK_STEP
        // Lowers i only when the minute and the step differ in sign and the division was not
        // exact; with a positive step and minutes of 0 to 59 it never applies, so both bounds
        // round down.
        if (!upper) if (time.minuteOfHour xor DEF_DATE_BLOCK_STEP < 0 && DEF_DATE_BLOCK_STEP * i != time.minuteOfHour) i -= 1
        // A step of 0 would divide by zero above, so the club setting must be positive.
        return time.withMinuteOfHour(i * DEF_DATE_BLOCK_STEP)
    }

    /**
     * Three-style text: grey label, the chosen time in dark bold, and a red line with the lesson's
     * no-cancel period; a null lesson shows 0 there.
     */
    fun getSelectTimeS(s: String): SpannableStringBuilder {
        val bean = SpannableBean().apply {
            firstT = "已选择上课时间"
            sTypeFace = 1
            secondT = s
            thirdT = "\n开课前" + (currentSelectLesson?.cancelTimeS ?: 0) + "不可取消"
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
     * 处理时间选择的UI逻辑，更新UI与数据适配器的数据源。
     * @param data 时间数据列表，用于更新UI与数据适配器的数据源。
     * @param timeTitles 可用的时间段标签。
     * 该方法无返回值。
     */
    private fun onTimeUI(data: ArrayList<DateItem>, timeTitles: List<TimeTag>) {
        // Refills the shared slot list, gives the grid four columns and the shared adapter, then
        // links grid scrolling to the time tabs.
        timeGridDate.clear()
        timeGridDate.addAll(data)
        findViewById<RecyclerView>(R.id.lesson_coach_times).apply {
            gridLayoutManager = GridLayoutManager(requireContext(), 4)
            this.layoutManager = gridLayoutManager
            this.adapter = timesAdapter
        }

        // When the grid settles (state 0 is idle), the tab of the first visible slot is selected,
        // so the tabs follow the scroll.
        findViewById<RecyclerView>(R.id.lesson_coach_times).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.e(TAG, "onScrolled: ---------->" + gridLayoutManager!!.findFirstVisibleItemPosition())
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.e(TAG, "onScrollStateChanged: " + newState)
                if (newState == 0) {
                    val visibleItemPositionOfItem = getItemOfPosition(gridLayoutManager!!.findFirstVisibleItemPosition())
                    val layout = findViewById<TabLayout>(R.id.lesson_coach_tab)
                    layout.selectTab(layout.getTabAt(visibleItemPositionOfItem))
                }
            }
        })

        // Today starts at the first enabled slot and other days at slot 0; when today has no
        // enabled slot the result is -1 and nothing is scrolled or selected.
        val dies = if (searchDate == CSDateUtils.now("yyyy-MM-dd")) timeGridDate.indexOfFirst { it.enable } else 0
        if (dies > -1) {
            gridLayoutManager?.scrollToPositionWithOffset(dies, 0)
            val layout = findViewById<TabLayout>(R.id.lesson_coach_tab)
            // The slot time is reparsed as a time of day to find the tab whose range holds it; the
            // tab with that index in timeTitles is selected.
            val t: TimeTag? = timeTitles.find {
                val s = timeGridDate[dies].dateTime?.toString("HH:mm:ss") ?: ""
                val localDateTime = LocalDateTime.parse(s, DateTimeFormat.forPattern("HH:mm:ss"))
                it.isInRange(localDateTime.toLocalTime())
            }
            val tagIndex = timeTitles.indexOf(t)

            layout.selectTab(layout.getTabAt(tagIndex))
        }

    }


    /**
     * Hides the grid and submit bar and builds an empty view whose text and button depend on
     * courseStatus; data must not be null.
     */
    fun emptyView(data: UUsedTimeBean?) {
        findViewById<LinearLayout>(R.id.time_empty).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.lesson_coach_times).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.lesson_bottom_submit).visibility = View.GONE
        val type = if (lsnType == LsnType.SWIMCOACH) "泳教" else "私教"
        // Each status gives (tip, button flag, button text): 2 and 3 lead to leave and card
        // buying, 7 and 8 to calling the store, and the rest show text only.
        val (tip, canObtain, btnTxt) = when (data!!.courseStatus) {
            1 -> {
                Triple("门店放假中…", false, "")
            }

            2 -> {
                Triple("您在请假中，请取消请假后再预约~", true, "去取消")
            }

            3 -> {
                Triple("您的会籍卡在${data.outDate}过期\n请购卡后再预约", true, "去购卡")
            }

            4 -> {
                Triple("您的${type}课在${currentSelectLesson!!.vaild}过期\n请选择有效期内的时间", false, "")
            }

            5 -> {
                Triple("预约时间暂未开放~", false, "")
            }

            6 -> {
                Triple("您的${type}课将在${data.sDate}激活\n请选择激活后的时间", false, "")
            }

            7 -> {
                Triple("您的会籍卡在${data.hStartTime}-${data.hEndTime}挂起\n请取消挂起后再预约", true, "联系门店")
            }

            8 -> {
                Triple("您的${type}课在${data.hStartTime}-${data.hEndTime}挂起\n请取消挂起后再预约", true,"联系门店")
            }

            else -> {
                Triple("暂无数据", false, "")
            }
        }
        // The container is cleared first, so repeated calls leave one empty view.
        findViewById<LinearLayout>(R.id.time_empty).removeAllViews()
        findViewById<LinearLayout>(R.id.time_empty).addView(
            CSViewUtils.createEmptyView(
                requireContext(),
                R.mipmap.icon_overlord_no_data,
                tip,
                btnTxt,
                canObtain,
                CSSysUtil.dp2px(requireContext(), 98f),
                CSSysUtil.dp2px(requireContext(), 28f),
                R.drawable.shape_corner4_stroke1_o_ffd43f
            )
        )
        // The button is found by id inside the new empty view; its action repeats the status
        // choice above.
        findViewById<LinearLayout>(R.id.time_empty).findViewById<CSTextView>(R.id.empty_look_more)
            .setOnClickListener {
                when (data.courseStatus) {
                    2 -> {
                        //去请假
                        startActivity(MainLeaveActivity.obtain(requireContext()))
                    }

                    3 -> {
                        //去购卡
                        startActivity(MainBuyActivity.obtain(requireContext(), MainBuyType.MSHIPCARD))
                    }

                    7, 8 -> {
                        //联系门店
                        if (data.storePhone.isNullOrEmpty()) {
                            CSToast.t(requireContext(), "门店暂无联系方式")
                        } else {
                            CSSysUtil.callMobile(requireContext(), data.storePhone)
                        }
                    }

                    else -> {}
                }
            }
    }


    /**
     * 处理用户已使用时间列表的回调方法。
     * @param b 用户已使用时间列表对象，可能为null。
     * 该方法无返回值。
     */
    override fun onUUsedTimeList(b: UUsedTimeBean?) {
        // Builds the time tabs and the slot grid from the lesson's opening hours and the returned
        // busy times, or shows the empty view.
        loadingHide()
        // The !! means currentSelectedDate must be set; it starts as today.
        val week = currentSelectedDate!!.dayOfWeek
        storePhone = b?.storePhone.toString()
        val split = try {
            // Joda dayOfWeek runs from Monday = 1 to Sunday = 7, so Monday to Friday use the
            // working hours and Saturday and Sunday use the weekend hours. Both are expected as
            // "HH:mm:ss-HH:mm:ss". Hours of another form count as none.
            val w = if (week < 6) currentSelectLesson!!.working else currentSelectLesson!!.weekend
            w.split("-").takeIf { it.size == 2 } ?: arrayListOf()
        } catch (e: Exception) {
            arrayListOf<String>()
        }

        //如果结束时间在开始时间之前 则为通宵 特殊设置
        // Without hours the grid covers the whole day, and the empty view is shown below.
        var open = LocalDateTime.parse(split.getOrElse(0) { "00:00:00" }, DateTimeFormat.forPattern("HH:mm:ss"))
        var end = LocalDateTime.parse(split.getOrElse(1) { "23:59:59" }, DateTimeFormat.forPattern("HH:mm:ss"))
        // The grid range is set by all three branches: hours past midnight or opening before 06:00
        // give 00:00 to 23:59:59, and other hours give 06:00 to 23:59:59; the real hours are
        // applied later in executeTimeGridData.
        if (end.isBefore(open)) {
            open = LocalDateTime.parse("00:00:00", DateTimeFormat.forPattern("HH:mm:ss"))
            end = LocalDateTime.parse("23:59:59", DateTimeFormat.forPattern("HH:mm:ss"))
        } else if (open.isBefore(
                LocalDateTime.parse("06:00:00", DateTimeFormat.forPattern("HH:mm:ss"))
            )
        ) {
            //早于六点以时间点处理
            open = LocalDateTime.parse("00:00:00", DateTimeFormat.forPattern("HH:mm:ss"))
            end = LocalDateTime.parse("23:59:59", DateTimeFormat.forPattern("HH:mm:ss"))
        } else {
            //晚于六点按时间格式处理
            open = LocalDateTime.parse("06:00:00", DateTimeFormat.forPattern("HH:mm:ss"))
            end = LocalDateTime.parse("23:59:59", DateTimeFormat.forPattern("HH:mm:ss"))
            // Only reached with two parts, since without hours the open time is 00:00 and the
            // branch above is taken.
            Log.e(TAG, "onUUsedTimeList: ------>" + split[1])
        }

        // Example with a step of 15: 06:00:00 stays 06:00:00 and 23:59:59 becomes 23:45:59, so the
        // grid runs 06:00 to 23:45.
        val openTime = adjustCorner(open, false)
        val endTime = adjustCorner(end, true)

        // Keeps the time tags that support the grid range; the same filter in executeTimeGridData
        // gives the same list, so tab indexes line up with slot tab indexes.
        val validTimeRange = Flowable.just(TimeTag.MIDDLE(), TimeTag.MORING(), TimeTag.NOON(), TimeTag.NIGHT())
            .filter {
                it.support(openTime.toLocalTime(), endTime.toLocalTime())
            }.toList().blockingGet()

        // A tab click scrolls the grid to the first slot of that tab unless the first fully shown
        // slot already belongs to it; any failure, such as no grid yet, is ignored.
        findViewById<TabLayout>(R.id.lesson_coach_tab).initTimeTab(
            requireContext(), validTimeRange.map { it.name } as ArrayList<String>
        ) {
            try {
                val startViewPos =
                    gridLayoutManager!!.findFirstCompletelyVisibleItemPosition()
                val someI = getItemOfPosition(startViewPos)
                if (someI != it) {
                    val transTabPosToRecordPos = getPositionOfTime(it)
                    Log.e(TAG, "onTabClick: tabIndex:$it,RecViewIndex:$transTabPosToRecordPos")
                    gridLayoutManager!!.scrollToPositionWithOffset(transTabPosToRecordPos, 0)
                }
            } catch (e: Exception) {
            }
        }
        // The grid needs status 0 and both parts of the hours; any other status, or missing hours,
        // shows the empty view instead.
        if (b!!.courseStatus != 0 || split.isEmpty()) {
            emptyView(b)
        } else {
            findViewById<LinearLayout>(R.id.time_empty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.lesson_coach_times).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.lesson_bottom_submit).visibility = View.VISIBLE
            // The aligned times bound the grid, and the unaligned hours decide which slots are
            // open.
            val timeAvailableRangeDate = executeTimeGridData(
                openTime = openTime, endTime = endTime,
                oriOpenTime = LocalDateTime.parse(split[0], DateTimeFormat.forPattern("HH:mm:ss")),
                oriEndTime = LocalDateTime.parse(split[1], DateTimeFormat.forPattern("HH:mm:ss")),
                existDisableDate = b.timeList
            )
            onTimeUI(timeAvailableRangeDate, validTimeRange)
        }
    }

    /**
     * Sets whether the success dialog adds the reward tip: no data shows it, upperStatus 0 hides
     * it, a cap of 0 shows it while unfinished, and otherwise finished count must be below the
     * cap.
     */
    override fun onLesson(b: AppCoinTaskActionTypeBean?) {
        if (b == null) {
            isShowTip = true
            return
        }
        isShowTip = if (null != b.upperStatus && b.upperStatus == 0) {
            false
        } else {
            if (null != b.actionBonusCap && b.actionBonusCap == 0) {
                b.finished == 0
            } else {
                val done = b.currentFinishedCount ?: 0
                val totalDone = b.actionBonusCap ?: 0
                // Example: 2 done with a cap of 3 and finished 0 shows the tip; 3 done with a cap
                // of 3 hides it.
                done < totalDone && b.finished == 0
            }

        }
    }

    /**
     * Replaces banners with the returned courses; on an empty result it shows the empty container
     * and returns before setHeaderBanner, so no card is settled on.
     */
    override fun onCoachLesson(b: List<LessonACoachBean>?) {
        loadingHide()
        if (banners.isNotEmpty())
            banners.clear()
        // The !! means a null list throws; an empty list gets one placeholder card, keeping
        // banners non-empty for the scroll listener.
        if (b!!.isEmpty()) {
            banners.add(LessonACoachBean(""))
            findViewById<CSFrameLayout>(R.id.lesson_empty_container).visibility = View.VISIBLE
            findViewById<CSFrameLayout>(R.id.fr_main_coach_appoint).visibility = View.GONE
            return
        }

        findViewById<CSFrameLayout>(R.id.lesson_empty_container).visibility = View.GONE
        findViewById<CSFrameLayout>(R.id.fr_main_coach_appoint).visibility = View.VISIBLE
        banners.addAll(b)
        // With no target course, the course saved by onData under the key for this lesson type
        // moves to the front, so it is selected first.
        if (preCourseId.isEmpty()) {
            val key = if (lsnType == LsnType.SWIMCOACH) CSLocalRepo.KEY_RECENT_SCLSN_ID else CSLocalRepo.KEY_RECENT_CLSN_ID
            val lastSaved = CSLocalRepo.get<String>(key,"")?:""
            if (lastSaved.isNotEmpty()) {
                val firstOrNull = banners.firstOrNull { it.courseId.toString() == lastSaved }
                if (firstOrNull != null) {
                    banners.remove(firstOrNull)
                    banners.add(0, firstOrNull)
                }
            }
        }

        setHeaderBanner()
    }

    /**
     * 数据转换
     * 将包含课程信息和可用时间段的参数转换为时间网格数据
     * @param openTime 开始时间
     * @param endTime 结束时间
     * @param oriOpenTime 原始营业开始时间
     * @param oriEndTime 原始营业结束时间
     * @param existDisableDate 已存在的不可用时间列表，每个时间段包括一个开始时间和结束时间
     * @return ArrayList<DateItem> 转换后的时间网格数据列表，包括每个时间段的enable状态等信息
     */
    private fun executeTimeGridData(
        openTime: LocalDateTime,
        endTime: LocalDateTime,
        oriOpenTime: LocalDateTime,
        oriEndTime: LocalDateTime,
        existDisableDate: List<UUsedTimeBean.TimeBean>?
    ): ArrayList<DateItem> {
        // Builds one slot per step across the aligned range, enables those inside the real hours,
        // then disables slots that are busy, too close to a busy time, already past today, or too
        // close to closing.
        var open = openTime
        CSLogger.e(this, "executeTimeGridData currentSelectLesson: "+currentSelectLesson?.courseId.toString())
        CSLogger.e(this, "executeTimeGridData cur.date: "+searchDate)
        CSLogger.e(this, "executeTimeGridData open.date: "+openTime.toString("yyyy-MM-dd HH:mm:ss"))
        CSLogger.e(this, "executeTimeGridData end.date: "+endTime.toString("yyyy-MM-dd HH:mm:ss"))
        CSLogger.e(this, "executeTimeGridData oriOpenTime: "+oriOpenTime.toString("HH:mm:ss"))
        CSLogger.e(this, "executeTimeGridData oriEndTime: "+oriEndTime.toString("HH:mm:ss"))
        // Current time, opening and closing are parsed as times of day only, so their millis
        // compare with slot millis and busy-time millis.
        val curTimeInMills = CSDateUtils.parse(CSDateUtils.now("HH:mm:ss"), "HH:mm:ss").time
        val beginTimeInMills = CSDateUtils.parse(oriOpenTime.toString("HH:mm:ss"),"HH:mm:ss").time
        val endTimeInMills = CSDateUtils.parse(oriEndTime.toString("HH:mm:ss"),"HH:mm:ss").time
        var durationCurLesson = currentSelectLesson?.duration ?: 0
        CSLogger.e(this, "executeTimeGridData durationCurLesson: "+durationCurLesson)
        CSLogger.e(this, "executeTimeGridData (ceil(durationCurLesson / $DEF_DATE_BLOCK_STEP)).toInt(): ${
            ceil(durationCurLesson.toFloat() / DEF_DATE_BLOCK_STEP).toInt()}")
        // Slots before a busy start that a lesson would run into. Example: 60 minutes with a step
        // of 15 gives ceil(4) - 1 = 3; 15 or less gives 1.
        val countLessonTime = (ceil(durationCurLesson.toFloat() / DEF_DATE_BLOCK_STEP).toInt() - 1)
            .let { if (it <= 0) 1 else it }
        CSLogger.e(this, "executeTimeGridData countLessonTime: "+countLessonTime)

        val timeAvailableRangeDate = ArrayList<DateItem>()
        //将可约时间转成网格队列
        val validTimeRange = Flowable.just(TimeTag.MIDDLE(), TimeTag.MORING(), TimeTag.NOON(), TimeTag.NIGHT())
            .filter {
                it.support(openTime.toLocalTime(), endTime.toLocalTime())
            }.toList().blockingGet()


        // Example: 06:00 to 23:45:59 with a step of 15 gives 72 slots, 06:00 to 23:45; a slot
        // outside every tag gets tab 0.
        while (!open.isAfter(endTime)) {

            //validIdx 为所属时间段的索引
            val validIdx = validTimeRange.indexOfFirst { it.isInRange(open.toLocalTime()) }
            // In the zone CSDateUtils parses the hours and busy times in, so their millis compare.
            timeAvailableRangeDate.add(
                DateItem(open.toDateTime(DateTimeZone.forID("Asia/Shanghai")), false, tabIndex = if (validIdx == -1) 0 else validIdx)
            )
            open = open.plusMinutes(DEF_DATE_BLOCK_STEP)
        }

        existDisableDate?.forEach { timeBean ->
            CSLogger.e(this,"existDisableDate time.start: "+timeBean.startTime+"  time.end: "+timeBean.endTime)
        }

        //网格队列判断结束时间及开始时间是否符合闭店时间
        timeAvailableRangeDate.forEach { grid ->
            grid.enable = (grid.dateTime?.millis ?: 0L) >= beginTimeInMills
        }
        // Example: hours 09:00-21:00 leave 09:00 to 21:00 enabled, both ends included; hours
        // 20:00-02:00 leave 00:00 to 02:00 and 20:00 onward enabled.
        timeAvailableRangeDate.forEach { grid ->
            if (endTimeInMills < beginTimeInMills) {
                // Hours past midnight: the slots from 00:00 up to the closing time are open too.
                grid.enable = grid.enable || (grid.dateTime?.millis ?: 0L) <= endTimeInMills
            } else if (grid.enable) {
                grid.enable = (grid.dateTime?.millis ?: 0L) <= endTimeInMills
            }
        }
        // A slot is busy when it falls in a busy range, end excluded; for lessons longer than one
        // step, the countLessonTime slots before it are also disabled, even if they were handled
        // earlier.
        timeAvailableRangeDate.forEachIndexed  { index,grid ->
            if (grid.enable) {
                val gridTimeMills = grid.dateTime?.millis ?: 0L

                existDisableDate?.forEach { timeBean ->
                    val existDisableStartTimeInMills =
                        CSDateUtils.parse(timeBean.startTime, "HH:mm:ss").time
                    val existDisableEndTimeInMills =
                        CSDateUtils.parse(timeBean.endTime, "HH:mm:ss").time

                    val isUsed =
                        (existDisableStartTimeInMills <= gridTimeMills) && (gridTimeMills < existDisableEndTimeInMills)
                    // 如果开始时间小于或等于当前时间段，且当前时间段的时间戳小于结束时间时，将可用状态设置为false
                    if (isUsed) {
                        CSLogger.e(this,"existDisableDate time.start: "+timeBean.startTime+"  time.end: "+timeBean.endTime)
                        CSLogger.e(this,"existDisableDate isUsed: "+isUsed)
                        CSLogger.e(this,"existDisableDate time.start.mills: "+existDisableStartTimeInMills+"  time.end: "+existDisableEndTimeInMills)
                        CSLogger.e(this,"timeAvailableRangeDate.forEachIndexed.index: "+index)
                        if (durationCurLesson > DEF_DATE_BLOCK_STEP) {
                            for (i in (index - countLessonTime) until index) {
                                if (i >= 0) {
                                    timeAvailableRangeDate[i].enable = false
                                }
                            }
                        }
                        grid.enable = false
                    }
                }
            }

            // Also disables a slot when the whole lesson would overlap a busy range. Example: slot
            // 09:30, 60 minutes, busy 10:00-11:00: 10:30 > 10:00 and 09:30 < 11:00, so it is
            // disabled.
            if (grid.enable && durationCurLesson > 0){
                val currentGridTime = grid.dateTime?.millis ?: 0L
                val afterTimeOfLessonOverForThisTime = currentGridTime + durationCurLesson * 60 * 1000L

                existDisableDate?.forEach { timeBean ->
                    val existDisableStartTimeInMills = CSDateUtils.parse(timeBean.startTime,"HH:mm:ss").time
                    val existDisableEndTimeInMills = CSDateUtils.parse(timeBean.endTime,"HH:mm:ss").time

                    val isUsed = ((afterTimeOfLessonOverForThisTime > existDisableStartTimeInMills) && (currentGridTime < existDisableEndTimeInMills))
                    if (isUsed) {
                        grid.enable = false
                    }
                }
            }

        }


        //当天则禁用已过去的时间
        if (searchDate == CSDateUtils.now("yyyy-MM-dd")) {
            // Only on today's date: enabled slots earlier than the current time of day are
            // disabled.
            timeAvailableRangeDate.forEach { grid ->
                if (grid.enable) {
                    grid.enable = (grid.dateTime?.millis ?: 0L) >= curTimeInMills
                }
            }
        }
        //处理当前是最后一条的场景
        if (durationCurLesson > DEF_DATE_BLOCK_STEP) {
            // Only for lessons longer than one step; the scan runs down from the last enabled
            // slot, or from the last slot when none is enabled.
            var iiii = timeAvailableRangeDate.indexOfLast {
                it.enable
            }
            if (iiii == -1) {
                //表示未查询到时间，沿用最后一个时间源. 默认结果为-1
                iiii = timeAvailableRangeDate.size - 1
            }
            //右侧位置约束: for hours past midnight, only the slots up to the closing time
            val right = endTimeInMills - (durationCurLesson * 60 * 1000L)
            // Disables enabled slots whose start lies after closing minus the lesson length, up to
            // closing. Example: closing 21:00, 60 minutes: 20:15 to 21:00 are disabled and 20:00
            // stays.
            while (iiii > -1) {
                if (timeAvailableRangeDate[iiii].enable) {
                    var beginTimeInMills = timeAvailableRangeDate[iiii].dateTime?.millis ?: 0L
                    if (beginTimeInMills > right && beginTimeInMills <= endTimeInMills) {
                        timeAvailableRangeDate[iiii].enable = false
                    }
                }
                iiii -= 1
            }

        }
        return timeAvailableRangeDate
    }

    /**
     * Saves the booked course id for this lesson type, which onCoachLesson moves to the front next
     * time, then shows the success dialog.
     */
    override fun onData(b: String?) {
        loadingHide()
        //记录最近预约的课程id
        mCourseId?.let {
            val key =  if (lsnType == LsnType.SWIMCOACH) CSLocalRepo.KEY_RECENT_SCLSN_ID else CSLocalRepo.KEY_RECENT_CLSN_ID
            CSLocalRepo.put(key, "$it")
        }
        val message = SpannableString(
            "可在【我的-我的课程】中查看" + if (isShowTip == true) "\n\n小贴士:上完课记得到圈币中心领取圈币哦~" else ""
        )
        // Both spans run from the first newline to the end, so only the added tip is orange and
        // smaller; the first line keeps the dialog style.
        if (isShowTip == true) {
            message.setSpan(
                ForegroundColorSpan(rcolor(R.color.color_ff8f02)),
                message.indexOf("\n"),
                message.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            message.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 12f)),
                message.indexOf("\n"),
                message.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Both buttons reload the course cards; the left one also opens the member's lesson list.
        CSDialogStandard.with()
            .message(message)
            .center()
            .title("预约成功")
            .titleIcon(R.mipmap.icon_ap_success)
            .bleft("查看课程") { dialog, _, _ ->
                dialog.dismiss()
                data()
                startActivity(MyLessonSortListActivity.obtain(requireContext()))
            }
            .bright("继续预约") { dialog, _, _ ->
                dialog.dismiss()
                data()
            }
            .show(childFragmentManager)


    }

    /**
     * Page 1 replaces old rows. When nothing is left, the title and list are hidden and a row with
     * emptyFlag -1 is added; otherwise the returned count goes to setNoMore.
     */
    override fun onRecommendLessonList(b: List<CoachLessonBean>?) {
        loadingHide()
        if (curPage == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        datas.addAll(b ?: arrayListOf())
        if (datas.isNotEmpty()) {
            findViewById<CSXRecyclerView>(R.id.fm_appoint_curse_recommend_list).setNoMore(
                b?.size ?: 0
            )
        } else {
            findViewById<CSLinearLayout>(R.id.Ll_coach_empty_title).visibility = View.GONE
            findViewById<CSXRecyclerView>(R.id.fm_appoint_curse_recommend_list).visibility = View.GONE
            datas.add(
                CoachLessonBean(
                    emptyFlag = -1
                )
            )
        }
        findViewById<CSXRecyclerView>(R.id.fm_appoint_curse_recommend_list).adapter?.notifyDataSetChanged()
    }

    /**
     * A null setup leaves the earlier limit unchanged; otherwise the limit day is worked out
     * again.
     */
    override fun onSubSetup(b: GetSubscribeSetup?) {
        if (b == null) return
        openReserveLimitSettings = b
        checkLimitTime()
    }

    /**
     * Code 30013 means a queued group class overlaps; confirming submits straight away without a
     * new queue check. Any other code shows the error message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        if (code == 30013) {
            CsNorDialog.attach(requireContext())
                .title("温馨提示")
                .msg(
                    "该上课时间内, 您有团操课正在排队中,确认预约将自动排队失败团操课,是否继续确认预约" +
                            (if (lsnType == LsnType.SWIMCOACH) "泳教" else "私教") + "课？"
                )
                .cancelable(false)
                .btnCancel("确认预约") { dialog, _ ->
                    dialog.dismiss()
                    loading()
                    // Sends the same booking as onCheck, with the times and ids stored by the
                    // submit click.
                    homePresenter.coachLessonSubmit(
                        sDateTime,
                        this.mCoachId!!,
                        1,
                        this.mCourseId!!,
                        eDateTime,
                        this.preMemberId,
                        this.preStoreId,
                        this.preClubId,
                        if (lsnType == LsnType.SWIMCOACH) 4 else 2
                    )
                }
                .btnOkR("再想想", null)
                .play()
        } else {
            CSToast.t(requireContext(), e.message)
        }
    }

    /**
     * 检查预约限制时间
     * 该函数根据预约设置中的时间来决定预约的日期限制
     * 如果设置中没有限制时间或者限制时间为空，则将可预约日期设置为空值
     * 如果当前时间未达到限制时间，则计算并设置可预约的日期范围
     */
    private fun checkLimitTime() {
        // 初始化可预约日期为空值
        val openLimitDate = if (openReserveLimitSettings?.limitTime == null) {
            null
        } else if (openReserveLimitSettings?.limitTime == "") {
            null
        } else {
            // 获取当前时间和限制时间
            val now = CSDateUtils.now("yyyy-MM-dd")
            // limitTime must be "HH:mm"; it is joined to today's date to get the limit moment
            // today.
            val limitDate = CSDateUtils.parse(
                "$now ${openReserveLimitSettings?.limitTime}",
                "yyyy-MM-dd HH:mm"
            ).time
            // 获取系统当前时间戳
            val sysDate = System.currentTimeMillis()

            var openLimitDate: LocalDate? = null
            // 如果当前时间未达到限制时间，则计算可预约日期
            if (sysDate < limitDate) {
                // 获取订阅日数设置，如果大于0，则减去1
                var openDay = openReserveLimitSettings?.subscribeDay ?: 0
                // subscribeDay counts today, so one is taken off. Example: 7 days before a 22:00
                // limit, at 10:00, gives today plus 6 days; 0 days gives today.
                openDay = if (openDay > 0) openDay - 1 else openDay
                // 计算新的日期并封装为LocalDate对象
                val openDate = LocalDate.fromDateFields(Date(sysDate + openDay * 86400000L))
                CSLogger.e(this,"checkLimitTime openLimitDate: "+openDate)
                openLimitDate = openDate
            }

            openLimitDate
        }
        // After the limit time today the result is null, the same as having no limit setting.
        openReserveLimitDate = openLimitDate
    }



}
