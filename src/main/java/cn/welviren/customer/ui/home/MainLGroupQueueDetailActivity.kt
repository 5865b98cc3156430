/*
 * Shows a queued group lesson and lets the user join its waiting queue, either on membership alone
 * or by choosing one of their course packages when packIsShow is set. Submitting runs a chain of
 * presenter calls. First comes a membership check, whose Int result arrives in onData(Int?) and is
 * followed by a holiday-window check. Then groupCheckQueue runs and onCheck passes on to onQueue,
 * which sends groupLessonSubmitQueue. A success lands in onData(SubscribeGroupCourseBean?), and
 * failures land in onFailed or onFailedData by error code. The package list, the selected index
 * and the reusable buffer request are state shared by these callbacks.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.MinePacklsnDetail
import cn.welviren.customer.bean.SubscribeGroupCourseBean
import cn.welviren.customer.bean.home.GroupLessonDetailBean
import cn.welviren.customer.bean.req.ReqCourseQueue
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.packlsn.PackCoursePresenter
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.IBaseDataGroupView
import cn.welviren.customer.ui.login.IBaseDataIntView
import cn.welviren.customer.ui.mine.packlsn.IMinePacklsnByGroupCourse
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.datepicker.CSDateUtils

import com.luck.picture.lib.tools.ToastUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main_group_queue_detail.*

import org.joda.time.format.DateTimeFormat

/**
 * Description: 团课排队详情
 */
class MainLGroupQueueDetailActivity : BaseActivityWrapperStandard(),
        IBaseDataGroupView,
        IBaseDataIntView, IMinePacklsnByGroupCourse {

    companion object {
        /**
         * Builds the launch Intent; init reads these three extras back under the same keys, with
         * false as the default for the two flags.
         */
        fun obtain(
                c: Context,
                currentSelectLesson: GroupLessonDetailBean?,
                packIsShow: Boolean,
                isHome: Boolean?
        ): Intent {
            return Intent(c, MainLGroupQueueDetailActivity::class.java)
                    .putExtra("packIsShow", packIsShow)
                    .putExtra("currentSelectLesson", currentSelectLesson)
                    .putExtra("isHome", isHome)
        }
    }

    var homePresenter: MainHomePresenter? = null
    private var currentSelectLesson: GroupLessonDetailBean? = null
    private var packIsShow: Boolean = false
    private var startTime: String = ""
    private var endTime: String = ""
    var radarTitles: Array<String>? = null
    private var courseScheduleId: Long = 0L
    private var message = SpannableStringBuilder()
    /**
     * Evaluated once when the activity is constructed, and later sent as a string to the
     * membership check.
     */
    var storeId: Long? = CSLocalRepo.curStoreId().toLong()

    private val packlsnPresenter = PackCoursePresenter()
    /**
     * Backing list of the package adapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    private val data = ArrayList<MinePacklsnDetail>()
    /**
     * Position in data of the chosen package, or -1 when none is chosen; onData(Int?), onQueue and
     * onData(SubscribeGroupCourseBean?) all index data with it.
     */
    var indexSelected = -1
    /**
     * One request object reused for both the check and the submit calls, so fields set by an
     * earlier call stay set unless they are overwritten.
     */
    private val buffer = ReqCourseQueue()
    /**
     * Filled from the lesson in onDataShow and passed on to the success screen.
     */
    var cancelTime: Int? = 0
    var isHome: Boolean? = false

    override fun layoutResId(): Int {
        return R.layout.activity_main_group_queue_detail
    }

    /**
     * Attaches both presenters to this activity so that their results come back through the view
     * callbacks below.
     */
    override fun initPre() {
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)
        packlsnPresenter.attach(this)


    }

    override fun init() {
        isHome = intent.getBooleanExtra("isHome", false)
        packIsShow = intent.getBooleanExtra("packIsShow", false)
        currentSelectLesson = intent.getParcelableExtra("currentSelectLesson")
        group_lesson_title.setOnClickListener { finish() }
        onDataShow(currentSelectLesson)
        // onData(Int?) appends ":00" and parses the result with yyyy-MM-dd HH:mm:ss, so this value
        // must have the form yyyy-MM-dd HH:mm.
        startTime = currentSelectLesson?.classTimeS() ?: ""
        endTime = currentSelectLesson?.classTimeE() ?: ""
        courseScheduleId = currentSelectLesson?.id?:0L
        message = currentSelectLesson?.successAppointTitle() ?: SpannableStringBuilder()

        //====================以下包协议的集合


        this.loading()
        // Asks for the packages usable for this lesson, using 0 as the id when there is no lesson;
        // the answer arrives in onPacklsnListByCourse, which hides the loading view.
        packlsnPresenter.checkPackListByGroupCourse((currentSelectLesson?.id ?: 0L).toString())

        rc_queue_detail_pack.layoutManager = LinearLayoutManager(this)
        rc_queue_detail_pack.adapter = object : UnicoRecyListEmptyAdapter<MinePacklsnDetail>(
                this,
                data,
                R.layout.item_queue_detail_pack_list
        ) {
            override fun convert(h: UnicoViewsHolder?, b: MinePacklsnDetail?, position: Int, payloads: MutableList<Any>?) {

                val itemBg = h?.getView<ConstraintLayout>(R.id.cl_queue_detail_bg)
                val course_name = h?.getView<CSTextView>(R.id.tv_item_queue_detail_name)
                val course_count = h?.getView<CSTextView>(R.id.tv_item_queue_detail_count)
                val course_data = h?.getView<CSTextView>(R.id.tv_item_queue_detail_data)
                val course_num = h?.getView<CSTextView>(R.id.tv_item_queue_detail_num)

                // The highlight follows indexSelected, so every row is rebound when the selection
                // changes.
                itemBg?.isSelected = indexSelected == position
                //课程包名字
                course_name?.text = b?.courseName ?: ""

                // For type 2 the span runs from index 2 to length-1, which covers just the number:
                // with frequency 12 the text "剩余12节" has length 5, so indexes 2..4 style "12". Any
                // other type shows the unlimited label.
                if (b?.coursePackageType == 2) {
                    val countStr = SpannableString("剩余${b.frequency}节")
                    countStr.setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 2, countStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    countStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MainLGroupQueueDetailActivity, 17f)), 2, countStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    countStr.setSpan(StyleSpan(Typeface.BOLD), 2, countStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    course_count?.text = countStr
                } else {
                    course_count?.text = "不限次"
                }
                course_data?.text = "有效期至:${b?.avlEndTime}"
                // The prefix is 7 characters, so the span covers the count: with deductNum 1 the
                // length is 9 and indexes 7..8 cover "1".
                val numStr = SpannableString("本次预约将扣除${b?.deductNum}次")
                numStr.setSpan(ForegroundColorSpan(rcolor(R.color.black_0c0c0c)), 7, numStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                numStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MainLGroupQueueDetailActivity, 18f)), 7, numStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                numStr.setSpan(StyleSpan(Typeface.BOLD), 7, numStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                course_num?.text = numStr
            }

            // The row type is the item's flagEmpty value, which lets the adapter tell its empty
            // placeholder apart from real rows.
            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            override fun emptyView(context: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(this@MainLGroupQueueDetailActivity, 0, "暂无可用课程包", 250f)
            }

            // Rows with enabledState 7 cannot be selected; a click on any other row moves
            // indexSelected there and redraws the whole list.
            override fun itemClickObtain(h: UnicoViewsHolder?, view: View, b: MinePacklsnDetail?, position: Int) {
                val itemBg = h?.getView<ConstraintLayout>(R.id.cl_queue_detail_bg)
                if (b?.enabledState != 7) {
                    indexSelected = position
                    itemBg?.isSelected = indexSelected == position
                    notifyDataSetChanged()
                }
            }
        }

        // Starts the submit chain; the membership result comes back in onData(Int?).
        layout_btn_submit.setOnClickListener {
            this.loading()
            homePresenter?.mshipUsedCard(storeId.toString())
        }


    }

    /**
     * A value of 1 means a usable membership exists. Any other value, null included, opens a
     * dialog that offers to buy a membership card.
     */
    override fun onData(b: Int?) {
        //是否是会籍卡
        loadingHide()
        if (b == 1) {
            if (currentSelectLesson == null) {
                return
            }
            //门店放假时间都有值时，判断上课时间是否处于放假时间内
            if (!currentSelectLesson?.leavingStartTime.isNullOrEmpty() && !currentSelectLesson?.leavingEndTime.isNullOrEmpty()) {
                val start = org.joda.time.LocalDateTime.parse(
                        currentSelectLesson?.leavingStartTime,
                        DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                )
                val end = org.joda.time.LocalDateTime.parse(
                        currentSelectLesson?.leavingEndTime,
                        DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                )
                // Appending ":00" turns the class start from yyyy-MM-dd HH:mm into the seconds
                // pattern that the holiday bounds use.
                val curdate = org.joda.time.LocalDateTime.parse(
                        "$startTime:00",
                        DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                )

                if (curdate.isAfter(start) && curdate.isBefore(end)) {
                    // These locals hide the fields of the same name and only reformat the holiday
                    // bounds for the dialog text.
                    val startTime = CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", currentSelectLesson?.leavingStartTime)
                    val endTime = CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", currentSelectLesson?.leavingEndTime)
                    CSDialogSingleBtnTip.with()
                            .message("您当前选择的时间处于门店放假时间内\n($startTime-$endTime)\n放假时间内不能约课哦～")
                            .center()
                            .contentLineSpace(CSSysUtil.dp2px(this, 10f))
                            .title("温馨提示")
                            .btnTxt("确认")
                            .disableCancel()
                            .listen { d, _, _ ->
                                d.dismiss()
                            }
                            .show(supportFragmentManager)
                    return
                }

            }
            this.loading()

            // In package mode the buffer also carries the chosen package and the lesson's coach,
            // room and capacity details; otherwise it carries the member's supported stores.
            if (packIsShow) {
                buffer.startDate = currentSelectLesson?.startDate
                buffer.startTime = "${currentSelectLesson?.classTimeS()}:00"
                buffer.endTime = "${currentSelectLesson?.classTimeE()}:00"
                buffer.courseScheduleId = courseScheduleId
                buffer.subscribeType = currentSelectLesson?.subscribeType
                // With no package selected yet, memberCourseId keeps whatever value it had before.
                if (indexSelected >= 0) {
                    buffer.memberCourseId = data[indexSelected].memberCoursePackageId
                }
                buffer.coachName = currentSelectLesson?.coachName
                buffer.maxUserCount = currentSelectLesson?.maxUserCount
                buffer.minUserCount = currentSelectLesson?.minUserCount
                buffer.roomName = currentSelectLesson?.roomName
                buffer.courseName = currentSelectLesson?.courseName
                buffer.startDate = currentSelectLesson?.startDate
                buffer.coachId = currentSelectLesson?.coachId
            } else {
                buffer.startDate = currentSelectLesson?.startDate
                buffer.startTime = "${currentSelectLesson?.classTimeS()}:00"
                buffer.endTime = "${currentSelectLesson?.classTimeE()}:00"
                buffer.courseScheduleId = courseScheduleId
                buffer.subscribeType = currentSelectLesson?.subscribeType
                buffer.supportStoreIdsMember = currentSelectLesson?.supportStoreIdsMember
            }


            // The check result arrives in onCheck.
            homePresenter?.groupCheckQueue(buffer)
        } else
            CSDialogStandard
                    .with()
                    .message("您无有效会籍卡，请购卡后再预约")
                    .center()
                    .title("温馨提示")
                    .bleft(rstr(R.string.btn_cancel)) { d, _, _ -> d.dismiss() }
                    .bright("购买会籍卡") { d, _, _ ->
                        d.dismiss()
                        startActivity(MainBuyActivity.obtain(this@MainLGroupQueueDetailActivity, MainBuyType.MSHIPCARD))
                    }
                    .show(supportFragmentManager)
    }

    /**
     * A passed check goes straight on to the actual queue submission.
     */
    override fun onCheck(b: String?) {
        loadingHide()
        onQueue()

    }

    override fun onPackageCheck(b: String?) {

    }

    /**
     * Fills the buffer again from the lesson and submits the queue request. It is also called from
     * the 30013 dialog, so the buffer must be complete without the check step that runs before it.
     */
    private fun onQueue() {
        if (!packIsShow) {

            loading()
            buffer.startDate = currentSelectLesson?.startDate
            buffer.startTime = "${currentSelectLesson?.classTimeS()}:00"
            buffer.endTime = "${currentSelectLesson?.classTimeE()}:00"
            buffer.courseScheduleId = courseScheduleId
            buffer.subscribeType = currentSelectLesson?.subscribeType
            buffer.supportStoreIdsMember = currentSelectLesson?.supportStoreIdsMember

            homePresenter?.groupLessonSubmitQueue(buffer)

        } else {
            // Package mode needs a selected package; without one it only shows a toast, and no
            // request is sent.
            if (indexSelected == -1) {
                ToastUtils.s(this, "请选择课程包！")
                return
            }
            buffer.startDate = currentSelectLesson?.startDate
            buffer.startTime = "${currentSelectLesson?.classTimeS()}:00"
            buffer.endTime = "${currentSelectLesson?.classTimeE()}:00"
            buffer.courseScheduleId = courseScheduleId
            buffer.subscribeType = currentSelectLesson?.subscribeType
            buffer.memberCourseId = data[indexSelected].memberCoursePackageId
            buffer.coachName = currentSelectLesson?.coachName
            buffer.maxUserCount = currentSelectLesson?.maxUserCount
            buffer.minUserCount = currentSelectLesson?.minUserCount
            buffer.roomName = currentSelectLesson?.roomName
            buffer.courseName = currentSelectLesson?.courseName
            buffer.startDate = currentSelectLesson?.startDate
            buffer.coachId = currentSelectLesson?.coachId

            this.loading()
            homePresenter?.groupLessonSubmitQueue(buffer)
        }
    }


    /**
     * Maps the server error codes to messages. Codes without a case show the exception message as
     * a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        when (code) {
            //同一上课时间内已有排队中的课程，可选择继续排队
            30013 -> {
                // Queueing for this lesson is still allowed here; choosing "继续排队" calls onQueue
                // again and skips the check step.
                CsNorDialog
                        .attach(this)
                        .title("温馨提示")
                        .msg("该上课时间内,您有其他课程正在排队中,相同上课时间内排队多个课程,则当一个课程排队成功后,其他课程将自动排队失败.是否继续排队新课程")
                        .cancelable(false)
                        .btnCancel("继续排队") { d, _ ->
                            d.dismiss()
                            onQueue()
                        }
                        .btnOkR("再想想", null)
                        .play()
            }
            80003 -> CSToast.t(this, "您选择的时间已有待上课程～不能贪心哦～")
            // The lesson is no longer offered; the result code 80007 tells the caller, and the
            // screen closes once the dialog is confirmed.
            80007 -> {
                CSDialogSingleBtnTip
                        .with()
                        .message("抱歉哦～\n课程已下架，去看看其他课程吧～")
                        .center()
                        .title("温馨提示")
                        .btnTxt("确定")
                        .contentLineSpace(CSSysUtil.dp2px(this, 10F))
                        .disableCancel()
                        .listen { _, _, _ ->
                            setResult(80007)
                            finish()
                        }
                        .show(supportFragmentManager)
            }
            80035 -> {
                CSDialogSingleBtnTip
                        .with()
                        .message("您当前选择的时间处于门店放假时间内\n放假时间内不能约课哦～")
                        .center()
                        .contentLineSpace(CSSysUtil.dp2px(this, 10F))
                        .title("温馨提示")
                        .btnTxt("确认")
                        .disableCancel()
                        .listen { d, _, _ ->
                            d.dismiss()
                        }
                        .show(supportFragmentManager)
            }
            90005 -> CSToast.t(this, "您在请假中，请取消请假后再预约")
            // The lesson data has changed, so this reuses result code 80007 and closes the screen,
            // leaving the caller to reload.
            90028 -> {
                //课程信息已修改，需要重新传参数
                CSDialogSingleBtnTip
                        .with()
                        .message("课程信息已更改，请重新选择后预约！")
                        .center()
                        .title("温馨提示")
                        .btnTxt("确定")
                        .contentLineSpace(CSSysUtil.dp2px(this, 10F))
                        .disableCancel()
                        .listen { _, _, _ ->
                            setResult(80007)
                            finish()
                        }
                        .show(supportFragmentManager)
            }
            else -> CSToast.t(this, e.message)
        }
    }

    /**
     * Queue joined. In package mode the chosen package id is saved so onPacklsnListByCourse can
     * put it first next time, then the success screen opens with the queue position, and this
     * screen finishes.
     */
    override fun onData(b: SubscribeGroupCourseBean?) {
        loadingHide()
        if (packIsShow && indexSelected >= 0) {
            CSLocalRepo.put(CSLocalRepo.KEY_RECENT_GROUPLSNPACK_ID, data[indexSelected].coursePackageId ?: "")
        }
        startActivity(MainLGroupQueueSuccessActivity.obtain(
                this,
                b?.currInQueueIndex,
                cancelTime,isHome
        ))
        finish()
    }

    /**
     * Handles failures of the submit call. Code 90014 uses the store phone carried in result, so
     * that result may be null on other codes.
     */
    override fun onFailedData(e: Throwable, code: Int, result: SubscribeGroupCourseBean?) {
        loadingHide()
        when (code) {
            80003 -> CSToast.t(this, "您选择的时间已有待上课程～不能贪心哦～")
            80007 -> {
                //课程已下架
                CSDialogSingleBtnTip
                        .with()
                        .message("抱歉哦～\n课程已下架，去看看其他课程吧～")
                        .center()
                        .title("温馨提示")
                        .btnTxt("确定")
                        .contentLineSpace(CSSysUtil.dp2px(this, 10F))
                        .disableCancel()
                        .listen { _, _, _ ->
                            setResult(80007)
                            finish()
                        }
                        .show(supportFragmentManager)
            }
            80035 -> {
                CSDialogSingleBtnTip
                        .with()
                        .message("您当前选择的时间处于门店放假时间内\n放假时间内不能约课哦～")
                        .center()
                        .contentLineSpace(CSSysUtil.dp2px(this, 10F))
                        .title("温馨提示")
                        .btnTxt("确认")
                        .disableCancel()
                        .listen { d, _, _ ->
                            d.dismiss()
                        }
                        .show(supportFragmentManager)
            }
            90005 -> CSToast.t(this, "您在请假中，请取消请假后再预约")
            // Offers to call the store; when storePhone is null or empty it shows a toast instead
            // and dials nothing.
            90014 -> {
                CsNorDialog.attach(this)
                        .title("温馨提示")
                        .msg("您选择预约的当天会籍已挂起或失效，请取消挂起或续费后再预约，感谢理解！")
                        .cancelable(false)
                        .btnCancel("联系门店") { d, _ ->
                            if (result?.storePhone.isNullOrEmpty()) {
                                CSToast.t(this@MainLGroupQueueDetailActivity, "门店暂无联系方式")
                            } else {
                                CSSysUtil.callMobile(this@MainLGroupQueueDetailActivity, result?.storePhone ?: "")
                            }
                            d.dismiss()
                        }
                        .btnOkR("关闭", null)
                        .play()
            }
            else -> {
                CSToast.t(this, e.message)
            }
        }
    }

    override fun onDataCancel(b: String?) {

    }

    /**
     * Replaces the list contents and picks a default selection. An empty list leaves indexSelected
     * unchanged, and the adapter then shows its empty view.
     */
    override fun onPacklsnListByCourse(b: List<MinePacklsnDetail>) {
        this.loadingHide()
        if (data.isNotEmpty()) {
            data.clear()
        }
        data.addAll(b)
        if (data.isNotEmpty()) {
            // By default the first package whose enabledState is not 7 is selected, or -1 if
            // there is none, unless the reordering below changes it.
            indexSelected = data.indexOfFirst { it.enabledState != 7 }
            //将最近一次选择的课程包排到首位
            if (packIsShow) {
                var id = ""

                // Reads the last saved package id as a String. Any exception is logged and leaves
                // id empty, which skips the reordering.
                try {
                    when (String::class.java.simpleName) {
                        "String" -> id = CSLocalRepo.commonSharedPreference?.getString(CSLocalRepo.KEY_RECENT_GROUPLSNPACK_ID, "") ?: ""
                        "Integer" -> id = (CSLocalRepo.commonSharedPreference?.getInt(CSLocalRepo.KEY_RECENT_GROUPLSNPACK_ID, 0))as? String ?: ""
                        "Long" -> id = (CSLocalRepo.commonSharedPreference?.getLong(CSLocalRepo.KEY_RECENT_GROUPLSNPACK_ID, 0L))as? String ?: ""
                        "Float" -> id = (CSLocalRepo.commonSharedPreference?.getFloat(CSLocalRepo.KEY_RECENT_GROUPLSNPACK_ID, 0f))as? String ?: ""
                        "Boolean" -> id = (CSLocalRepo.commonSharedPreference?.getBoolean(CSLocalRepo.KEY_RECENT_GROUPLSNPACK_ID, false))as? String ?: ""
                    }
                } catch (ignored: Exception) {
                    CSLogger.e("get error: $ignored", CSLocalRepo::class.java.simpleName)
                    ignored.printStackTrace()
                }

                // The recent package moves to the front, and the selection is recomputed. With
                // [A(7), B, C] and C recent, the list becomes [C, A, B] and 0 is selected; if C
                // were also state 7, index 2 (B) would be selected.
                if (id.isNotEmpty()) {
                    val recentItem = data.find {
                        it.coursePackageId == id
                    }
                    recentItem?.let {
                        data.remove(it)
                        data.add(0, it)
                        indexSelected = data.indexOfFirst {
                            it.enabledState != 7
                        }
                    }
                }
            }
        }
        rc_queue_detail_pack.adapter?.notifyDataSetChanged()
    }


    /**
     * Fills the header views from the lesson extras. It is called before the pack list loads, so
     * it uses only the lesson and packIsShow.
     */
    private fun onDataShow(b: GroupLessonDetailBean?) {
        cancelTime = b?.cancelTime ?: 0
        tv_lesson_className.text = b?.clubName
        CSImageLoader.display(item_lesson_img, Uri.parse(b?.lessonPic ?: ""), R.mipmap.icon_place_holder_reactangle_corner5, isCorner = true, radiusCorner = 8)
        tv_lesson_Name?.text = b?.courseName
        tv_lesson_storeName?.text = b?.coachName
        tv_queue_detail_class_beTime?.text = "上课时间:${b?.startTime}"
        tv_queue_detail_class_room?.text = "上课教室:${b?.roomName}"

        // The prefix is 6 characters, so the span covers the count: with a count of 3 the text
        // "当前排队人数3人" has length 8, and indexes 6..7 style "3".
        val numStr = SpannableString("当前排队人数${b?.totalInQueueCount}人")
        numStr.setSpan(ForegroundColorSpan(rcolor(R.color.black_0c0c0c)), 6, numStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        numStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 24f)), 6, numStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        numStr.setSpan(StyleSpan(Typeface.BOLD), 6, numStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_queue_detail_class_index?.text = numStr

        //小标题
        CSViewUtils.setMembershipTitleBottomDrawable(this, tv_queue_detail_tip_pay, R.drawable.shape_react_h_8)
        CSViewUtils.setMembershipTitleBottomDrawable(this, tv_queue_detail_tip_info, R.drawable.shape_react_h_8)

        // The first rule shows the lesson's cancelTime, or 0 when it is missing, as the number of
        // minutes before class after which a booking cannot be cancelled.
        tv_group_queue_detail_info?.text = "1. 课程排队成功后，距离课程开始前${b?.cancelTime ?: 0}分钟不支持取消预约；\n" +
                "2. 如果课程达到不可取消预约时间您还未排队成功，则自动排队失败；\n" +
                "3. 若该课程为次数课程包预约的课程，则课程操作排队成功后将会扣减您的课程包剩余次数，取消排队或排队失败后会对次数进行返还；\n" +
                "4. 将按照排队顺序顺位进行排队，请您耐心等待；\n" +
                "5. 若您相同时间同时排队多个课程，则当某个课程排队成功后，其他课程将自动排队失败。"

        // The package payment section is shown only in package mode, where selecting a package is
        // required before submitting.
        if (packIsShow) {
            ll_queue_detail_pay_view.visibility = View.VISIBLE
        } else {
            ll_queue_detail_pay_view.visibility = View.GONE
        }
    }

}
