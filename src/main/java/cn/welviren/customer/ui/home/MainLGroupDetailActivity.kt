/*
 * Shows one group-class lesson and runs its booking, queueing and package-booking flows through a
 * home presenter and a package presenter, both attached to this screen in initPre, whose replies
 * come back through the overridden view callbacks. initPre resolves the lesson keys and requests
 * the lesson detail and the coin-task state. onCLessonDetail fills the page and caches the lesson,
 * its time window and its success title, then executeReserveTube sets up the bottom button from
 * courseStatus. A booking tap first checks the membership card; onData(Int) then screens holiday
 * periods and branches: status 5 goes through package selection and the package check, other
 * bookable states go through the queue check, and both end in groupLessonSubmit. Shared fields
 * (currentSelectLesson, startTime, endTime, memberCourseId, buffer) carry state between these
 * steps, and failure codes from any step become dialogs or toasts in onFailed and onFailedData.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.AppCoinTaskActionTypeBean
import cn.welviren.customer.bean.MinePacklsnDetail
import cn.welviren.customer.bean.SubscribeGroupCourseBean
import cn.welviren.customer.bean.UUsedTimeBean
import cn.welviren.customer.bean.home.GroupLessonDetailBean
import cn.welviren.customer.bean.req.ReqCourseQueue
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.lesson.LUUsedTimeList
import cn.welviren.customer.ui.home.packlsn.GroupCourseRecommendPacklsnListActivity
import cn.welviren.customer.ui.home.packlsn.PackCoursePresenter
import cn.welviren.customer.ui.home.tophome.CGLessonDetail
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.IBaseDataGroupView
import cn.welviren.customer.ui.login.IBaseDataIntView
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.ui.mine.packlsn.IMinePacklsnByGroupCourse
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSBtmDialogReservePackCourse
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.radarview.RadarItem

import com.luck.picture.lib.tools.ToastUtils

import kotlinx.android.synthetic.main.activity_main_group_appoint.*

import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

//团课详情
class MainLGroupDetailActivity : BaseActivityWrapperStandard(),
    CGLessonDetail, IBaseDataView, IBaseDataIntView,
    IBaseDataGroupView, IMinePacklsnByGroupCourse, LUUsedTimeList {

    companion object {
        /**
         * Builds a bare intent; callers add the courseId, templateId, coachId, storeId and isHome
         * extras that initPre reads, and a missing string extra becomes an empty string.
         */
        fun obtain(context: Context) = Intent(context, MainLGroupDetailActivity::class.java)
    }

    var homePresenter: MainHomePresenter? = null
    /**
     * Taken from the loaded lesson's id; stays 0 until onCLessonDetail runs and is sent with every
     * check and submit request.
     */
    private var courseScheduleId = 0L
    /**
     * When true, a cancelled queue returns to the main screen instead of the group lesson list; it
     * is also forwarded to the queue detail screen.
     */
    var isHome: Boolean = false
    var radarTitles: Array<String>? = null
    /**
     * Set by onLesson; decides whether the booking-success dialog appends the coin-centre
     * reminder.
     */
    private var isShowTip: Boolean = false
    /**
     * Holds one placeholder item per radar title, built in init so the chart has its axes before
     * the lesson data arrives.
     */
    var radarItemList: ArrayList<RadarItem> = arrayListOf()
    private var templateId: String = ""
    private var courseId: String = ""
    private var coachId: String = ""
    /**
     * Lesson returned by the detail request; every booking step reads its fields, so it must be
     * set before the button can do anything.
     */
    private var currentSelectLesson: GroupLessonDetailBean? = null
    /**
     * Expected in yyyy-MM-dd HH:mm form: every use appends ":00", and the holiday check parses the
     * result with yyyy-MM-dd HH:mm:ss, which throws for any other shape. endTime follows the same
     * rule.
     */
    private var startTime = ""
    /**
     * Stays empty until a package is picked; the non-package submits pass null in its slot
     * regardless of its value.
     */
    var memberCourseId: String? = ""
    private var endTime = ""
    /**
     * Success-dialog title from the lesson's successAppointTitle, or an empty builder when no
     * lesson loaded; the success handlers append the coin tip to it.
     */
    private var message: SpannableStringBuilder = SpannableStringBuilder()

    override fun layoutResId() = R.layout.activity_main_group_appoint

    /**
     * Defaults to the locally stored current store and is replaced by the storeId extra in
     * initPre; its text form is what the membership-card check sends.
     */
    var storeId: Long? = CSLocalRepo.curStoreId().toLong()

    /**
     * Order matters here: both presenters are attached before any request so their replies have a
     * view to call, and the keys are resolved before homeGroupLessonDetail uses them.
     */
    override fun initPre() {
        homePresenter = MainHomePresenter().apply {
            attach(this@MainLGroupDetailActivity)
        }
        packlsnPresenter.attach(this)

        courseId = intent.getStringExtra("courseId") ?: ""
        templateId = intent.getStringExtra("templateId") ?: ""
        coachId = intent.getStringExtra("coachId") ?: ""
        storeId = intent.getLongExtra("storeId", CSLocalRepo.curStoreId().toLong())
        isHome = intent.getBooleanExtra("isHome", false)

        // A data URI wins over extras: each of the three keys is re-read from the query and
        // becomes "" if the query lacks it, even when the extra had a value. storeId and isHome
        // keep their extra values.
        if (intent.data != null) {
            val uri = intent.data
            courseId = uri?.getQueryParameter("courseId") ?: ""
            templateId = uri?.getQueryParameter("templateId") ?: ""
            coachId = uri?.getQueryParameter("coachId") ?: ""
        }

        // Each callback that answers these requests calls loadingHide. The coin-task request runs
        // alongside the detail request and only feeds isShowTip through onLesson.
        loading()
        homePresenter?.homeGroupLessonDetail(courseId, templateId, coachId)
        homePresenter?.getCoinTaskActionType("6")
    }

    override fun init() {
        // radarTitles must be set here before onCLessonDetail runs, because that method passes it
        // with !! to getRadarData.
        radarTitles = rstrArray(R.array.main_home_group_detail_radar)
        radarTitles!!.forEach {
            radarItemList.add(RadarItem(it, "0", 0.0f))
        }
        lesson_group_radar.setRadarItemList(radarItemList)
        // The title view doubles as the back control and closes the screen.
        group_lesson_title.setOnClickListener { finish() }
    }

    /* *********************************** load data *********************************** */
    override fun onCLessonDetail(b: GroupLessonDetailBean?) {
        // Every field falls back to an empty string or 0 when the lesson or a value is null, so a
        // null reply leaves a blank page; the bottom button is only configured for a non-null
        // lesson.
        loadingHide()
        currentSelectLesson = b
        //header
        CSImageLoader.display(lesson_group_header_bg, Uri.parse(b?.lessonPic ?: ""), R.mipmap.icon_place_holder_reactangle)
        //text
        p_lesson_group_type.text = b?.typeName ?: ""
        p_lesson_group_name.text = b?.courseName ?: ""
        p_lesson_group_kal.text = b?.kcal ?: ""
        // Minimum attendance needed to open the class, e.g. 5 renders as "5人"; a null count shows
        // "0人" and is then hidden by the check below.
        p_lesson_group_num.text = "${b?.minUserCount ?: 0}人"
        p_lesson_group_ap_num.text = b?.pNumLimit ?: ""

        // This reads as (minUserCount ?: 0) <= 0, since elvis binds tighter than <=; a count that
        // is zero, negative or missing hides both the count row and the auto-cancel notice.
        if (b?.minUserCount ?: 0 <= 0) {
            lesson_group_num_layout.visibility = View.GONE
            lesson_time_tip.visibility = View.GONE
        }
        // Per the message, cancelTime is the number of minutes before start at which an
        // under-filled class drops its bookings; a null value shows 0.
        lesson_time_tip.text = "若预约人数未达到开课人数，开课前${b?.cancelTime ?: 0}分钟将自动取消预约"
        // The corner icon shows only for statuses 6 to 9, the full or queue-related states listed
        // in the status comment inside executeReserveTube; any other status, or null, hides it.
        when (b?.courseStatus) {
            6, 7, 8, 9 -> {
                item_fmph_grouplsn_icon.visibility = View.VISIBLE
            }
            else -> {
                item_fmph_grouplsn_icon.visibility = View.GONE
            }
        }
        //coach
        lesson_coach_name.text = b?.coachName ?: ""
        CSImageLoader.display(
            lesson_group_coach_header, Uri.parse(b?.coachPic ?: ""),
            placeholder = b?.coachDefaultHeader ?: 0,
            isCircle = true
        )
        // The level badge is hidden when empty but never made visible here, so its shown state
        // depends on the layout's default visibility.
        if (b?.coachLevel.isNullOrEmpty()) {
            main_buy_lesson_num.visibility = View.GONE
        }
        main_buy_lesson_num.text = b?.coachLevel ?: ""
        lesson_group_tags.text = b?.coachLabels ?: ""
        //time
        lesson_group_time.text = b?.classTime ?: ""
        lesson_group_area.text = b?.roomName ?: ""
        lesson_group_address.text = b?.storeAndAddress ?: ""
        // These two sections are only switched on, never off, so their hidden state comes from the
        // layout's defaults.
        if (!b?.courseEffect.isNullOrEmpty()) {
            lesson_group_efficient_layout.visibility = View.VISIBLE
        }
        if (!b?.description.isNullOrEmpty()) {
            lesson_group_produce_layout.visibility = View.VISIBLE
        }
        lesson_group_efficient.text = b?.courseEffect ?: ""
        lesson_group_produce.text = b?.description ?: ""
        //radar
        lesson_group_radar.setRadarItemList(b?.getRadarData(radarTitles!!) ?: emptyList())

        // These four values are captured on each load and reused by every later check, submit and
        // retry; they stay at 0, "" or an empty builder when the lesson is null.
        courseScheduleId = b?.id ?: 0L
        startTime = b?.classTimeS() ?: ""
        endTime = b?.classTimeE() ?: ""
        message = b?.successAppointTitle() ?: SpannableStringBuilder()
        //bottom btn
        if (b != null) executeReserveTube(b)
    }

    /**
     * Answers the membership-card check started from the booking button: only 1 counts as a valid
     * card, so 0, null or any other value opens the buy-card dialog and stops here.
     */
    override fun onData(b: Int?) {
        loadingHide()
        //无有效会籍卡
        if ((b ?: 0) != 1) {
            val dialog = CSDialogStandard.with()
                .message("您无有效会籍卡，请购卡后再预约")
                .center()
                .title("温馨提示")
                .bleft(rstr(R.string.btn_cancel)) { fragment, _, _ ->
                    fragment.dismiss()
                }
                .bright("购买会籍卡") { fragment, _, _ ->
                    fragment.dismiss()
                    // Opens the membership-card purchase screen; the booking is not resumed
                    // afterwards and has to be tapped again.
                    startActivity(MainBuyActivity.obtain(this@MainLGroupDetailActivity, MainBuyType.MSHIPCARD))
                }
            dialog.show(supportFragmentManager)
            return
        }

        // Guards the !! uses below; without a loaded lesson the tap is dropped, and the indicator
        // was already hidden above.
        if (currentSelectLesson == null) {
            return
        }
        //验证该时段是否在放假时间内
        if (!currentSelectLesson!!.leavingStartTime.isNullOrEmpty() && !currentSelectLesson!!.leavingEndTime.isNullOrEmpty()) {
            // Both bounds and the class start are parsed with the same pattern, and a malformed
            // string makes LocalDateTime.parse throw. The test is strict on both ends, so a
            // holiday from 09:00 to 18:00 on the class day blocks a 10:00 start but lets through
            // one at exactly 09:00.
            val leavingStart = LocalDateTime.parse(currentSelectLesson!!.leavingStartTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
            val leavingEnd = LocalDateTime.parse(currentSelectLesson!!.leavingEndTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
            val selected = LocalDateTime.parse(startTime + ":00", DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
            if (selected.isAfter(leavingStart) && selected.isBefore(leavingEnd)) {
                val leavingStartS = CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", currentSelectLesson!!.leavingStartTime)
                val msg = "您当前选择的时间处于门店放假时间内\n(" + leavingStartS + "-" +
                        CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", currentSelectLesson!!.leavingEndTime) +
                        ")\n放假时间内不能约课哦～"
                val tip = CSDialogSingleBtnTip.with()
                    .message(msg).center().contentLineSpace(CSSysUtil.dp2px(this, 10f))
                    .title("温馨提示").btnTxt("确认").disableCancel()
                    .listen { fragment, _, _ ->
                        fragment.dismiss()
                    }
                tip.show(supportFragmentManager)
                // Stops before any request is sent; the failure handlers show a similar dialog,
                // without the dates, for code 80035.
                return
            }
        }

        loading()
        // Status 5 goes to package selection first; every other status that reaches this point is
        // checked against the queue directly, and onCheck then submits.
        if (currentSelectLesson?.courseStatus == 5) {
            packlsnPresenter.checkPackListByGroupCourse(currentSelectLesson?.id?.toString() ?: "0")
        } else {
            //再次验证
            loading()
            // Only these five fields are written on this path, while the package flow writes more
            // fields into the same object.
            buffer.startTime = startTime + ":00"
            buffer.endTime = endTime + ":00"
            buffer.courseScheduleId = courseScheduleId
            buffer.subscribeType = currentSelectLesson?.subscribeType
            buffer.supportStoreIdsMember = currentSelectLesson?.supportStoreIdsMember
            homePresenter?.groupLessonCheckQueue(buffer)
        }
    }

    /**
     * Once the queue check passes, submits a plain booking. Arguments are positional: the
     * package-only slots (member package, start date, coach name, max and min counts, room, course
     * name) and the last slot are null, and supportStoreIdsMember sits in the twelfth slot.
     */
    override fun onCheck(b: String?) {
        loadingHide()
        homePresenter?.groupLessonSubmit(
            startTime + ":00",
            endTime + ":00",
            courseScheduleId,
            currentSelectLesson?.subscribeType,
            null, null,
            null, null,
            null, null,
            null,
            currentSelectLesson?.supportStoreIdsMember, null
        )
    }

    /**
     * Once the package check passes, submits with the picked memberCourseId and the lesson's
     * details. Unlike the plain submit, the twelfth slot (supportStoreIdsMember) is null and the
     * coach id fills the last slot, so the two calls differ in more than the package fields.
     */
    override fun onPackageCheck(b: String?) {
        homePresenter?.groupLessonSubmit(
            startTime + ":00",
            endTime + ":00",
            courseScheduleId,
            currentSelectLesson?.subscribeType,
            memberCourseId,
            currentSelectLesson?.startDate,
            currentSelectLesson?.coachName, currentSelectLesson?.maxUserCount,
            currentSelectLesson?.minUserCount,
            currentSelectLesson?.roomName,
            currentSelectLesson?.courseName,
            null,
            currentSelectLesson?.coachId,
        )
    }

    //预约成功
    override fun onData(b: String?) {
        // Builds the same dialog as onData(SubscribeGroupCourseBean). indexOf("\n") is 0 for the
        // tip text, so the colour and the 12sp size span the whole tip; when isShowTip is false
        // the text is empty and no span is set, since indexOf would return -1 and setSpan rejects
        // a negative start.
        loadingHide()
        val tip = CSDialogSingleBtnTip.with()
        val sblTip = SpannableString(if (isShowTip) "\n\n小贴士:上完课记得到圈币中心领取圈币哦~" else "")
        if (isShowTip) {
            sblTip.setSpan(ForegroundColorSpan(rcolor(R.color.color_ff8f02)), sblTip.indexOf("\n"), sblTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sblTip.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)), sblTip.indexOf("\n"), sblTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Appends the reminder to the title built in onCLessonDetail, leaving a blank line between
        // them when isShowTip is true.
        val builder = message.append(sblTip)
        // Confirming opens the group lesson list with CLEAR_TOP and SINGLE_TOP, which drops this
        // screen when the list is already below it in the task.
        tip.message(builder)
            .center()
            .title("您已预约成功")
            .btnTxt("看看其他团课")
            .contentLineSpace(CSSysUtil.dp2px(this, 10f))
            .disableCancel()
            .listen { _, _, _ ->
                startActivity(
                    MainLGroupListActivity.obtain(this)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            }

        tip.show(supportFragmentManager)
    }

    //取消成功
    override fun onDataCancel(b: String?) {
        // Reached after the cancel-queue request from status 8; both branches clear back to an
        // existing main or list screen with CLEAR_TOP plus SINGLE_TOP, then finish this one.
        ToastUtils.s(this, "取消成功")
        if (isHome) {
            startActivity(MainActivity.obtain(this).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        } else {
            startActivity(MainLGroupListActivity.obtain(this).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }

    //预约成功
    override fun onData(b: SubscribeGroupCourseBean?) {
        // Shows the same success dialog as onData(String) for the callback that delivers a
        // SubscribeGroupCourseBean; the bean itself is never read.
        loadingHide()
        val tip = CSDialogSingleBtnTip.with()
        val sblTip = SpannableString(if (isShowTip) "\n\n小贴士:上完课记得到圈币中心领取圈币哦~" else "")
        if (isShowTip) {
            sblTip.setSpan(ForegroundColorSpan(rcolor(R.color.color_ff8f02)), sblTip.indexOf("\n"), sblTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sblTip.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)), sblTip.indexOf("\n"), sblTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val builder = message.append(sblTip)
        tip.message(builder)
            .center()
            .title("您已预约成功")
            .btnTxt("看看其他团课")
            .contentLineSpace(CSSysUtil.dp2px(this, 10f))
            .disableCancel()
            .listen { _, _, _ ->
                startActivity(
                    MainLGroupListActivity.obtain(this)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            }

        tip.show(supportFragmentManager)
    }

    /**
     * Shows the reminder when no task info came back, or when upperStatus is not 0, finished is 0
     * and the count is under the cap, where a cap of 0 means no cap. E.g. a cap of 3 with 2 done
     * shows it and 3 done hides it; a null cap fails both tests (it is not 0, and count < 0 is
     * false), so the tip stays hidden.
     */
    override fun onLesson(b: AppCoinTaskActionTypeBean?) {
        loadingHide()
        //圈币任务仍可完成时显示领取提示
        isShowTip = if (b == null) {
            true
        } else {
            b.upperStatus != 0
                    && (b.actionBonusCap == 0 || (b.currentFinishedCount ?: 0) < (b.actionBonusCap ?: 0))
                    && b.finished == 0
        }
    }

    /**
     * Shared failure handler for the plain booking chain; any code not listed here falls through
     * to a toast of the exception message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        when (code) {
            // Code 30013 offers to book anyway; confirming repeats onCheck's plain submit with the
            // same cached times and schedule id, and "再想想" just closes the dialog.
            30013 -> {
                //重叠已在排队
                val dialog = CsNorDialog.attach(this)
                    .title("温馨提示")
                    .msg("该上课时间内, 您有团操课正在排队中,确认预约将自动排队失败团操课,是否继续确认预约团操课？")
                    .cancelable(false)
                    .btnCancel("确认预约") { dialog, _ ->
                        dialog.dismiss()
                        loadingHide()
                        //再次预约
                        homePresenter?.groupLessonSubmit(
                            startTime + ":00",
                            endTime + ":00",
                            courseScheduleId,
                            currentSelectLesson?.subscribeType,
                            null, null,
                            null, null,
                            null, null,
                            null,
                            currentSelectLesson?.supportStoreIdsMember, null,
                        )
                    }
                    .btnOkR("再想想", null)
                dialog.play()
            }
            80003 -> {
                //重叠
                CSToast.t(this, "您选择的时间已有待上课程～不能贪心哦～")
            }
            // Codes 80007 and 90028 both finish with result code 80007, so the opening screen
            // receives the same result for a removed course and a changed course.
            80007 -> {
                //课程已下架
                val tip = CSDialogSingleBtnTip.with()
                tip.message("抱歉哦～\n课程已下架，去看看其他课程吧～")
                    .center()
                    .title("温馨提示")
                    .btnTxt("确定")
                    .contentLineSpace(CSSysUtil.dp2px(this, 10f))
                    .disableCancel()
                    .listen { _, _, _ ->
                        setResult(80007)
                        finish()
                    }
                tip.show(supportFragmentManager)
            }
            // Unlike the local holiday check in onData(Int), this dialog has no dates to show.
            80035 -> {
                //放假日不可约
                val tip = CSDialogSingleBtnTip.with()
                tip.message("您当前选择的时间处于门店放假时间内\n放假时间内不能约课哦～").center().contentLineSpace(CSSysUtil.dp2px(this, 10f))
                    .title("温馨提示").btnTxt("确认").disableCancel()
                    .listen { fragment, _, _ ->
                        fragment.dismiss()
                    }
                tip.show(supportFragmentManager)
            }
            90005 -> {
                //请假中..
                CSToast.t(this, "您在请假中，请取消请假后再预约")
            }
            90028 -> {
                //课程信息已更改
                val tip = CSDialogSingleBtnTip.with()
                tip.message("课程信息已更改，请重新选择后预约！")
                    .center()
                    .title("温馨提示")
                    .btnTxt("确定")
                    .contentLineSpace(CSSysUtil.dp2px(this, 10f))
                    .disableCancel()
                    .listen { _, _, _ ->
                        setResult(80007)
                        finish()
                    }
                tip.show(supportFragmentManager)
            }
            else -> {
                CSToast.t(this, e.message)
            }

        }
    }

    /**
     * Failure handler for the package booking. Its 30013 retry resends the package fields together
     * with memberCourseId, and it adds code 90014, which reads the store phone from the returned
     * bean.
     */
    override fun onFailedData(e: Throwable, code: Int, result: SubscribeGroupCourseBean?) {
        loadingHide()
        when (code) {
            30013 -> {
                //重叠已在排队
                val dialog = CsNorDialog.attach(this)
                    .title("温馨提示")
                    .msg("该上课时间内, 您有团操课正在排队中,确认预约将自动排队失败团操课,是否继续确认预约团操课？")
                    .cancelable(false)
                    .btnCancel("确认预约") { dialog, _ ->
                        dialog.dismiss()
                        loadingHide()
                        //再次预约
                        homePresenter?.groupLessonSubmit(
                            startTime + ":00",
                            endTime + ":00",
                            courseScheduleId,
                            currentSelectLesson?.subscribeType,
                            memberCourseId, currentSelectLesson?.startDate,
                            currentSelectLesson?.coachName, currentSelectLesson?.maxUserCount,
                            currentSelectLesson?.minUserCount,
                            currentSelectLesson?.roomName,
                            currentSelectLesson?.courseName,
                            null,
                            currentSelectLesson?.coachId,
                        )
                    }
                    .btnOkR("再想想", null)
                dialog.play()
            }
            80003 -> {
                //重叠
                CSToast.t(this, "您选择的时间已有待上课程～不能贪心哦～")
            }
            80007 -> {
                //课程已下架
                val tip = CSDialogSingleBtnTip.with()
                tip.message("抱歉哦～\n课程已下架，去看看其他课程吧～")
                    .center()
                    .title("温馨提示")
                    .btnTxt("确定")
                    .contentLineSpace(CSSysUtil.dp2px(this, 10f))
                    .disableCancel()
                    .listen { _, _, _ ->
                        setResult(80007)
                        finish()
                    }
                tip.show(supportFragmentManager)
            }
            80035 -> {
                //放假日不可约
                val tip = CSDialogSingleBtnTip.with()
                tip.message("您当前选择的时间处于门店放假时间内\n放假时间内不能约课哦～").center().contentLineSpace(CSSysUtil.dp2px(this, 10f))
                    .title("温馨提示").btnTxt("确认").disableCancel()
                    .listen { fragment, _, _ ->
                        fragment.dismiss()
                    }
                tip.show(supportFragmentManager)
            }
            90005 -> {
                //请假中..
                CSToast.t(this, "您在请假中，请取消请假后再预约")
            }
            // For 90014, the contact button dials storePhone when it is present and otherwise
            // shows a toast; a null result is handled the same way as a missing phone.
            90014 -> {
                //会籍已挂起或失效
                val dialog = CsNorDialog.attach(this)
                    .title("温馨提示")
                    .msg("您选择预约的当天会籍已挂起或失效，请取消挂起或续费后再预约，感谢理解！")
                    .cancelable(false)
                    .btnCancel("联系门店") { dialog, _ ->
                        if (result?.storePhone.isNullOrEmpty()) {
                            CSToast.t(this, "门店暂无联系方式")
                        } else {
                            CSSysUtil.callMobile(this, result?.storePhone ?: "")
                        }
                        dialog.dismiss()
                    }
                    .btnOkR("关闭", null)
                dialog.play()
            }
            else -> {
                CSToast.t(this, e.message)
            }
        }
    }

    /* ************************************** 以下为 套餐课约课 流程 ************************************** */
    private var packlsnPresenter: PackCoursePresenter = PackCoursePresenter()
    /**
     * A single request object reused by the plain queue check in onData(Int) and by the package
     * check below; each path writes its fields just before sending.
     */
    private val buffer = ReqCourseQueue()
    /**
     * Receives the package list for a status-5 lesson. The bottom dialog preselects the id saved
     * from the last pick, and choosing a package fills buffer from the cached lesson and sends the
     * package check.
     */
    override fun onPacklsnListByCourse(b: List<MinePacklsnDetail>) {
        loadingHide()
        //弹框选择套课去上课
        val packid = CSLocalRepo.get(CSLocalRepo.KEY_RECENT_GROUPLSNPACK_ID, String::class.java, "") ?: ""
        val btm = CSBtmDialogReservePackCourse.with()
            .data(ArrayList(b))
            .selected(packid)
            .listen {
                buffer.startTime = startTime + ":00"
                buffer.endTime = endTime + ":00"
                buffer.courseScheduleId = courseScheduleId
                buffer.subscribeType = currentSelectLesson?.subscribeType
                buffer.supportStoreIdsMember = currentSelectLesson?.supportStoreIdsMember
                buffer.coachName = currentSelectLesson?.coachName
                buffer.maxUserCount = currentSelectLesson?.maxUserCount
                buffer.minUserCount = currentSelectLesson?.minUserCount
                buffer.roomName = currentSelectLesson?.roomName
                buffer.courseName = currentSelectLesson?.courseName
                buffer.startDate = currentSelectLesson?.startDate
                buffer.coachId = currentSelectLesson?.coachId
                buffer.memberCourseId = it.memberCoursePackageId
                // Kept in the field so onPackageCheck and the 30013 retry in onFailedData can resubmit
                // with the same package.
                memberCourseId = it.memberCoursePackageId
                // Saves coursePackageId, not memberCoursePackageId, for the next preselection; a
                // null id is saved as "".
                CSLocalRepo.put(CSLocalRepo.KEY_RECENT_GROUPLSNPACK_ID, it.coursePackageId ?: "")
                loading()
                // The check result comes back in onPackageCheck, which submits the package booking.
                homePresenter?.groupLessonPackageCheckQueue(buffer)
            }
        btm.show(supportFragmentManager)
    }

    /**
     * Sets up the bottom area from the lesson: a purchase bar when a package must be bought,
     * otherwise the booking button, whose text, colour, tip and click action follow isThree, the
     * time-limit state and courseStatus.
     */
    private fun executeReserveTube(b: GroupLessonDetailBean?) {
        // Only true counts here; null or false takes the booking branch, which dereferences b with
        // !!, and the only shown caller passes a non-null lesson.
        if (b?.isPackCourseNeedBuy == true) {//需要购买套餐课
            tv_group_tip.visibility = View.GONE
            layout_btn_submit.visibility = View.GONE
            amga_bottom_packbuy_container.visibility = View.VISIBLE
            apl_bottom_btn_submit.text = rstr(R.string.packlsn_order_checkout)
            apl_bottom_left.text = rstr(R.string.packlsn_detail_checkout_tip)
            apl_bottom_left.textSize = 14f
            // Opens the recommended-package list for this lesson's template, passing templateId as
            // text and the course name, or "" when the name is null.
            apl_bottom_btn_submit.setOnClickListener {
                //去购买套餐课列表
                startActivity(GroupCourseRecommendPacklsnListActivity.obtain(this, b.templateId.toString(), b.courseName ?: ""))
            }
        } else {//不需要购买套餐课
            layout_btn_submit.visibility = View.VISIBLE
            amga_bottom_packbuy_container.visibility = View.GONE
            //未开启预约
            if (b!!.isThree) {
                layout_btn_submit.isEnabled = false
                layout_btn_submit?.text = "未开启"
                layout_btn_submit?.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                // Time-limited booking that is not open yet: the button is disabled and the tip is
                // built from bizEndTime, e.g. a value ending in "18:30:00" gives "18:30后可预约~".
                if (b.timeLimitEnable == 1 && b.stateInClassTime() == 1) {//限时约课,未到可预约时间
                    layout_btn_submit.isEnabled = false
                    tv_group_tip.visibility = View.VISIBLE
                    tv_group_tip.text = CSDateUtils.format(
                        CSDateUtils.parse(b.bizEndTime, "yyyy-MM-dd HH:mm:ss").time, "HH:mm"
                    ) + "后可预约~"
                    layout_btn_submit?.text = "未到可约课时间"
                    layout_btn_submit?.setTextColor(Color.parseColor("#FFFFFF"))
                } else {
                    tv_group_tip.visibility = View.GONE
                    //btn state
                    layout_btn_submit!!.text = SpannableString(b.lessonStatusS).apply { setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
                    // Sets the final button text: status 0 shows the free-booking price label, 8
                    // shows cancel-queue, and every other status shows lessonStatusS, with a bold
                    // span over the whole string.
                    layout_btn_submit.text = SpannableString(when (b.courseStatus) {
                        0 -> {
                            "免费预约 ¥0.0"
                        }
                        8 -> {
                            "取消排队"
                        }
                        else -> {
                            b.lessonStatusS
                        }
                    }).apply { setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
                    //status:0可约 1不可约 2失效 3已预约 4已上  5潜在 6已约满且排队 7已约满且不让排队 8已排队 9没约满但不让排队
                    layout_btn_submit.isEnabled = (b.courseStatus == 0 || b.courseStatus == 5 || b.courseStatus == 6 || b.courseStatus == 8 || b.courseStatus == 9)
                    // Only statuses 0, 5, 6, 8 and 9 leave the button enabled, and a disabled view
                    // gets no clicks, so the click branches below only see those five. Statuses 6
                    // and 9 show the queue length on green, and 8 shows the user's place on red.
                    when (b.courseStatus) {
                        6, 9 -> {//已约满,排队中
                            tv_group_tip.visibility = View.VISIBLE
                            tv_group_tip.text = "已约满," + b.totalInQueueCount + "人排队中~"
                            layout_btn_submit.setBackgroundResource(R.color.green_33be75)
                            layout_btn_submit.setTextColor(rcolor(R.color.white))
                        }
                        7 -> {
                            tv_group_tip.visibility = View.GONE
                        }
                        8 -> { //已排队
                            tv_group_tip.visibility = View.VISIBLE
                            tv_group_tip.text = "${b.totalInQueueCount}人排队中,您目前排在${b.currInQueueIndex}名"
                            layout_btn_submit.setTextColor(rcolor(R.color.white))
                            layout_btn_submit.setBackgroundResource(R.color.color_f14140)
                        }
                        else -> {
                            tv_group_tip.visibility = View.GONE
                        }
                    }
                    //action
                    layout_btn_submit.setOnClickListener {
                        // Dispatches on status: 6 and 9 open the queue detail screen with the flag
                        // false or true, 8 asks for confirmation before cancelling the queue by
                        // courseSubscribeId, and 0 or 5 start the booking chain with the
                        // membership-card check.
                        when (b.courseStatus) {
                            6 -> { //排队（处已约满且可排队模式）
                                startActivity(
                                    MainLGroupQueueDetailActivity.obtain(
                                        this, currentSelectLesson, false, isHome
                                    )
                                )
                            }
                            8 -> { //取消排队（排队处）
                                CSDialogStandard.with()
                                    .message("您目前排在${b.currInQueueIndex}名,共有${b.totalInQueueCount}人在排队，确定取消排队吗？")
                                    .center()
                                    .title("温馨提示")
                                    .bleft("确认取消") { fragment, _, _ ->
                                        homePresenter?.groupLessonSubmitQueue("${b.courseSubscribeId}")
                                        fragment.dismiss()
                                    }
                                    .bright("再想想") { fragment, _, _ ->
                                        fragment.dismiss()
                                    }
                                    .show(supportFragmentManager)
                            }
                            9 -> { //排队（处已约满且不可排队模式）
                                startActivity(
                                    MainLGroupQueueDetailActivity.obtain(
                                        this, currentSelectLesson, true, isHome
                                    )
                                )
                            }
                            else -> { //0可约 5潜在 都可以预约
                                // First request of the booking chain; its answer arrives in
                                // onData(Int), which hides this indicator and then decides between
                                // the package path and the queue path.
                                loading()
                                homePresenter?.mshipUsedCard(storeId.toString())
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onUUsedTimeList(b: UUsedTimeBean?) {

    }

}
