/*
 * Shows the user's lesson schedule: a calendar on top and a list of that day's lessons below. init
 * attaches both presenters before any request, wires the calendar listeners and calls preInitView,
 * which builds the adapter and asks for the current month's marked days and today's list. Month
 * changes refresh the marks through onLessonCalendar, and day selection refreshes the list through
 * onLessonCurriculum. Cancel and confirm taps on list rows go to FmLessonPresenter, and its result
 * callbacks reload through reloadSelectedDay. mainMoth and mainDay are shared zero-padded strings
 * that every request reads.
 */
package cn.welviren.customer.ui.mine.my_class

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.fragment.self.lesson.FmLessonPresenter
import cn.welviren.customer.fragment.self.lesson.IFmLessonList
import cn.welviren.customer.ui.mine.adapter.MyClassCurriculumAdapter
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.camera_view.util.LogUtil
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import kotlinx.android.synthetic.main.activity_my_class_curriculum.*

class MyClassCurriculumActivity : BaseActivityWrapperStandard(),
        CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnWeekChangeListener, IMyClassCurriculum, IFmLessonList {

    companion object {
        /**
         * Builds the Intent that opens this screen; the caller starts it.
         */
        fun obtain(context: Context): Intent = Intent(context, MyClassCurriculumActivity::class.java)
    }

    // Null until preInitView assigns it, so init must call preInitView before handing it to the
    // RecyclerView.
    var lessonSortAdapter: MyClassCurriculumAdapter? = null
    // The adapter holds this same list, so it is cleared and refilled in place and never replaced.
    private val coachLessonList: ArrayList<FmLessonBean> = ArrayList()
    // Nothing in this class changes it, so every list request asks for page 1.
    var page: Int = 1
    // Two-digit month, e.g. month 3 becomes "03"; the year, this value and mainDay join into an
    // eight-character day key.
    var mainMoth :String = ""
    // Two-digit day, padded the same way as mainMoth, e.g. day 7 becomes "07".
    var mainDay :String = ""

    private val myClassCurriculumPresenter = MyClassCurriculumPresenter()

    val fmLessonListPresenter = FmLessonPresenter()

    override fun layoutResId(): Int = R.layout.activity_my_class_curriculum

    override fun init() {
        // Both presenters must be attached before preInitView fires the first requests.
        fmLessonListPresenter.attach(this)
        myClassCurriculumPresenter.attach(this)

        findViewById<ImageView>(R.id.layout_title_btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.layout_title_tv_title).text = "我的课表"
        findViewById<FrameLayout>(R.id.layout_title_root).setBackgroundColor(rcolor(R.color.color_white))
        cs_calender_today.setOnClickListener({
            calendarView.scrollToCurrent()
        })

        cs_calender_date.text = "${calendarView.curYear}年${calendarView.curMonth}月"
        // Starts the calendar collapsed.
        calendarLayout.shrink(0)
        calendarView.setOnMonthChangeListener(this)
        calendarView.setOnWeekChangeListener(this)
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setLastMonthViewSelectDay()
        // Sets mainMoth, mainDay and lessonSortAdapter, which the next lines and later callbacks
        // depend on.
        preInitView()
        this.rv_schedule_list.layoutManager = LinearLayoutManager(this)
        this.rv_schedule_list.adapter = lessonSortAdapter

        iv_my_class_cur_left.setOnClickListener {
            calendarView.scrollToPre()
        }
        iv_my_class_cur_right.setOnClickListener {
            calendarView.scrollToNext()
        }

    }

    fun preInitView() {
        // Pads with a leading zero below 10, so 9 gives "09" and 12 stays "12".
        mainMoth = if (calendarView.curMonth < 10) "0${calendarView.curMonth}" else "${calendarView.curMonth}"
        mainDay = if (calendarView.curDay < 10) "0${calendarView.curDay}" else "${calendarView.curDay}"
        // Anonymous subclass that supplies the two row-button actions.
        lessonSortAdapter = object : MyClassCurriculumAdapter(this, coachLessonList) {
            override fun clickBtnCalaceLesson(b: FmLessonBean?) {
                // The button labelled "确认取消" sends the cancel request; the !! on b?.id throws if
                // the bean or its id is null.
                CsNorDialog.attach(context).title("温馨提示")
                        .msg("您将取消\n" + b?.canleTimeString + "\n" + b?.coachName + " " + b?.courseName)
                        .cancelable(false)
                        .btnCancel("确认取消") { d, _ ->
                            fmLessonListPresenter?.cancelCourse(b?.id!!)
                            d.dismiss()
                        }
                        .btnOkR("再想想", null).play()
            }

            override fun clickBtnConfirmLesson(b: FmLessonBean?) {
                // A lesson with a store visit recorded ("1") is confirmed at once; any other value
                // asks the user first.
                if(b?.isarrived == "1"){
                    loading()
                    fmLessonListPresenter?.confirmCourse(b?.id.toString())
                }else {
                    //无进店记录，询问是否仍确认上课
                    CSDialogStandard
                            .with().center()
                            .message("上课当天无进店记录，是否确认上课？")
                            .bleft(rstr(R.string.btn_cancel)) { fg, _, _ -> fg.dismiss() }
                            .bright(rstr(R.string.btn_confirm)) { fg, _, _ ->
                                fg.dismiss()
                                loading()
                                // A null id is sent as an empty string instead of throwing.
                                fmLessonListPresenter?.confirmCourse(b?.id ?: "")
                            }
                            .show(supportFragmentManager)
                }
            }
        }

        // First load uses today's year and month for the marks, then today's full day key for the
        // list.
        myClassCurriculumPresenter?.getMyClassCurriculum("${calendarView.curYear}","${mainMoth}")
        myClassCurriculumPresenter?.getMemberSubscribeCurriculum("${calendarView?.curYear}${mainMoth}${mainDay}", page)
    }

    // Only the month marks and the header are refreshed here; mainDay and the day list keep their
    // old values.
    override fun onMonthChange(year: Int, month: Int) {
        LogUtil.e("CLADS_CURRICULUM", "calendar.toString() = ")
        cs_calender_date.text = "${year}年${month}月"
        mainMoth = if (month < 10) "0$month" else "$month"
        myClassCurriculumPresenter.getMyClassCurriculum("$year","$mainMoth")

    }
    // Builds marks for today and the next two days; the day is only incremented, without rolling
    // over into the next month.
    private fun remarkDate(){
        val map = HashMap<String, Calendar>()
        for (i in 0..2){
            val calendar = Calendar()
            calendar.year = calendarView.curYear
            calendar.month = calendarView.curMonth
            calendar.day = calendarView.curDay + i
            map[calendar.toString()] = calendar
        }
        if (!map.isEmpty()){
            calendarView.setSchemeDate(map)
        }
    }

    override fun onLessonCalendar(b: List<String>?) {
        val map = HashMap<String, Calendar>()
        b?.let {
            // Each mark is keyed by Calendar.toString(). A null list sets nothing, and an empty
            // list skips setSchemeDate, so the old marks stay.
            for (i in it.indices){
                val calendar = Calendar()
                calendar.year = calendarView.selectedCalendar.year
                calendar.month = calendarView.selectedCalendar.month
                // Each entry is parsed as a day number with toInt(), and a non-numeric entry
                // throws. Year and month are those of the selected day, in the month on show.
                calendar.day = b[i].toInt()
                map[calendar.toString()] = calendar
            }
            if (!map.isEmpty()){
                calendarView.setSchemeDate(map)
            }
        }

    }

    override fun onLesson(b: MutableList<FmLessonBean>?) {

    }

    override fun onLessonCurriculum(b: MutableList<FmLessonBean>?) {
        loadingHide()
        // Old rows are dropped before the new result is added, so lists from earlier days never
        // pile up.
        if (coachLessonList != null && coachLessonList!!.isNotEmpty()) {
            coachLessonList?.clear()
        }
        b?.let {
            coachLessonList?.addAll(b)
        }
        // An empty result still gets one placeholder bean with flagEmpty -1, so the adapter has a row to
        // draw.
        if(b == null || b.isEmpty()){
            coachLessonList.add(FmLessonBean(-1))
        }
        lessonSortAdapter?.notifyDataSetChanged()
        loadingHide()
    }

    // Reloads the month marks and the lesson list of the selected day.
    private fun reloadSelectedDay() {
        // Uses the selected year with mainMoth and mainDay as last set by onCalendarSelect or
        // onMonthChange.
        myClassCurriculumPresenter?.getMyClassCurriculum("${calendarView.selectedCalendar.year}","${mainMoth}")
        myClassCurriculumPresenter?.getMemberSubscribeCurriculum("${calendarView.selectedCalendar.year}${mainMoth}${mainDay}", page)
    }

    // On success the month marks and the day list for the selected day are reloaded after the
    // dialog is closed.
    override fun onCancel(b: String) {
        loadingHide()
        //取消预约成功
        CsNorDialog.attach(this).title("温馨提示")
            .msg("取消预约成功").cancelable(false)
            .btnCancelS(null, null)
            .btnOkR("确定"){ d, _ ->
                reloadSelectedDay()
                d.dismiss()
            }
            .play()
    }

    override fun onConfirm(b: String) {
        // Shows the success text with the value 2000 passed to loading, and only then reloads from
        // its callback.
        loading("确认成功",false,2000){
            reloadSelectedDay()
        }

    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Code 80038 gets a tip dialog that reloads the day when closed; any other failure shows
        // the error message as a toast.
        if(code == 80038){
            val tip = CSDialogSingleBtnTip
                    .with()
                    .title("门店已确认上课")
                    .center()
                    .listen { fm, _, _ ->
                        fm.dismiss()
                        reloadSelectedDay()
                    }
            tip.show(supportFragmentManager)
        }else{
            CSToast.t(this,e.message)
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
        // Out-of-range picks are only logged; nothing is loaded.
        CSLogger.e(this, "onCalendarOutOfRange: $calendar")
    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        // The !! throws on a null calendar. Only the day list is fetched here; the month marks are
        // left alone.
        mainMoth = if (calendar!!.month < 10) "0${calendar?.month}" else "${calendar?.month}"
        mainDay = if (calendar!!.day < 10) "0${calendar?.day}" else "${calendar?.day}"
        myClassCurriculumPresenter?.getMemberSubscribeCurriculum("${calendar?.year}${mainMoth}${mainDay}",page)
    }

    // Week changes are received but trigger no loading.
    override fun onWeekChange(weekCalendars: MutableList<Calendar>?) {
    }

}
