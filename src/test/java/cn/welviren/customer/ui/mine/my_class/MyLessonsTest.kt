/*
 * Exercises the lessons list, the lesson calendar and the leave screen by writing bookings
 * straight into the server state and reading their fields back after each action in the app.
 * booked copies coach, room, store and name from template 7001 into a new booking and appends it
 * to st.bookings. The returned JsonObject is the very entry the server holds, so tests can watch
 * its status change. texts, row, dialog and norDialog find visible text, list rows and dialogs,
 * waiting with idleUntil (and settle) before returning.
 */
package cn.welviren.customer.ui.mine.my_class

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import club.backend.fmt
import club.backend.i
import club.backend.l
import club.backend.obj
import club.backend.s
import cn.welviren.customer.*
import cn.welviren.customer.ui.home.member
import cn.welviren.customer.ui.home.MainLeaveActivity
import com.google.gson.JsonObject
import com.haibin.calendarview.CalendarView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** My lessons (cancel, confirm), the lesson calendar, leave on a membership card. */
class MyLessonsTest : ClubTest() {

    private val st get() = Club.server.state

    /** A booking of Morning Yoga's coach and room at [start], as the server keeps one (no schedule, so no seat moves). */
    private fun booked(memberId: String, start: LocalDateTime, status: String = "booked"): JsonObject {
        // !! makes the test fail at once if the template is missing from the server state.
        val t = st.template(7001)!!
        // The end is one minute after the start. Status defaults to booked, and tests pass
        // "cancelled" to record cancels already used.
        return obj("id" to st.newId(), "memberId" to memberId, "courseType" to 1, "scheduleId" to "", "coachId" to t.l("coachId"),
            "courseName" to t.s("courseName"), "start" to start.fmt(), "end" to start.plusMinutes(1).fmt(), "status" to status,
            "storeId" to t.l("storeId"), "cancelTime" to t.i("cancelTime"), "roomName" to t.s("roomName"), "memberCoursePackageId" to "",
            "deductNum" to 0, "queueIndex" to 0, "createTime" to LocalDateTime.now().fmt(), "cancelledAt" to LocalDateTime.now().fmt())
            .also { st.bookings += it }
    }

    /**
     * A view that is not VISIBLE hides its whole subtree. Only TextViews give text, and groups are
     * walked in child order.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown list row (a RecyclerView's child) that has a text containing [text]. */
    private fun row(root: View, text: String): View {
        // isShown also takes ancestors and window attachment into account, so text inside a hidden
        // parent is never matched.
        fun find(v: View): View? = when {
            !v.isShown -> null
            v is TextView && text in v.text.toString() -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // settle runs before each check, so list rows bound by pending work can be found.
        idleUntil { settle(); find(root) != null }
        var v = find(root)!!
        // Climbs from the matching TextView to the direct child of a RecyclerView; a match outside
        // any list throws a ClassCastException at the root.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    private fun FragmentActivity.dialog(): View {
        // Child fragment managers are searched too, because some dialogs are shown from a page
        // fragment rather than from the activity.
        idleUntil { (supportFragmentManager.fragments + supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
            .any { it is DialogFragment && it.view != null } }
        return (supportFragmentManager.fragments + supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
            .filterIsInstance<DialogFragment>().last().requireView()
    }

    /** The last plain dialog (CsNorDialog) once it shows [text]. */
    private fun norDialog(text: String): View {
        // The ?.let with == true counts "no dialog yet" as false, so the wait goes on until the
        // newest dialog is showing with that text.
        idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).any { t -> text in t } } == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    private fun lessons() = Robolectric.buildActivity(MyLessonSortListActivity::class.java).setup().get()

    @Test fun cancelAnUpcomingClassInMyLessons() {
        // Two days ahead at 7:30, so the booking is upcoming and offered for cancelling.
        val b = booked(member("13900000022"), LocalDate.now().plusDays(2).atTime(7, 30))
        val mine = lessons()
        row(mine.window.decorView, "Morning Yoga").findViewById<View>(R.id.tv_lesson_btnStatus).tap()
        // The confirmation states the cancels left this week, and its left button confirms the
        // cancel.
        norDialog("本周内您还有3次取消机会").findViewById<View>(R.id.layout_dialog_nor_btn_left).tap()
        norDialog("取消预约成功")
        // b is the server's own entry, so the cancel shows up directly in its status.
        assertEquals("cancelled", b.s("status"))
    }

    @Test fun aClassIsNotCancelledOnceTheWeeksCancelsAreUsed() {
        val me = member("13900000220")
        // Three bookings already marked cancelled for this member make the app refuse another
        // cancel.
        repeat(3) { booked(me, LocalDateTime.now().plusDays(3), "cancelled") }
        val b = booked(me, LocalDate.now().plusDays(2).atTime(7, 30))
        row(lessons().window.decorView, "Morning Yoga").findViewById<View>(R.id.tv_lesson_btnStatus).tap()
        norDialog("本周内您已经没有取消机会了哦")
        // The refusal leaves the server's booking unchanged.
        assertEquals("booked", b.s("status"))
    }

    @Test fun confirmAPastClassInMyLessons() {
        val b = booked(member("13900000221"), LocalDate.now().minusDays(1).atTime(7, 30))
        val mine = lessons()
        // Page 1 lists past lessons waiting to be confirmed. It is selected without smooth
        // scrolling, so it is shown at once.
        mine.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.main_class_pager).setCurrentItem(1, false)
        row(mine.window.decorView, "Morning Yoga").findViewById<View>(R.id.tv_lesson_tobe_btnStatus).tap()
        val ask = mine.dialog()
        // The prompt warns that no store visit was recorded on the lesson day, and its right
        // button confirms anyway.
        assertTrue("上课当天无进店记录，是否确认上课？" in texts(ask))
        ask.findViewById<View>(R.id.dialog_base_button_right).tap()
        idleUntil { b.s("status") == "confirmed" }
    }

    @Test fun theCalendarListsTodaysLessonsAndConfirmsOne() {
        // Starts at the start of today, so it appears in today's list on the calendar.
        val b = booked(member("13900000223"), LocalDate.now().atStartOfDay())
        val calendar = Robolectric.buildActivity(MyClassCurriculumActivity::class.java).setup().get()
        row(calendar.window.decorView, "Morning Yoga").findViewById<View>(R.id.tv_lesson_tobe_btnStatus).tap()
        calendar.dialog().findViewById<View>(R.id.dialog_base_button_right).tap()
        idleUntil { b.s("status") == "confirmed" }
        // next month's lesson is marked on next month
        val next = LocalDate.now().plusMonths(1).withDayOfMonth(11)
        // A booking on day 11 of next month, added after the calendar has loaded this month.
        booked(b.s("memberId"), next.atTime(9, 0))
        val days = calendar.findViewById<CalendarView>(R.id.calendarView)
        // Taps the right arrow until the selected month equals the target month.
        while (days.selectedCalendar.month != next.monthValue) calendar.findViewById<View>(R.id.iv_my_class_cur_right).tap()
        // Reads the CalendarView's private scheme map by reflection. A key in yyyyMMdd form means
        // that day got a mark.
        idleUntil { ReflectionHelpers.getField<Map<String, *>>(days, "scheme").containsKey(next.format(DateTimeFormatter.BASIC_ISO_DATE)) }
    }

    @Test fun askForLeaveOnACardThenCancelIt() {
        val me = member("13900000024")
        // The member's last card in the server state, whose leave fields are checked below.
        val card = st.memberCards.last { it.s("memberId") == me }
        val leave = Robolectric.buildActivity(MainLeaveActivity::class.java).setup().get()
        val commit = leave.findViewById<TextView>(R.id.bottom_btn_commit)
        // The leave list must have rows before the date can be picked.
        idleUntil { settle(); leave.findViewById<RecyclerView>(R.id.leave_list).childCount > 0 }
        leave.findViewById<View>(R.id.leave_date).tap()
        // Accepts the picker's preselected date, which the assertion below expects to be the start
        // of tomorrow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        commit.tap()
        idleUntil { lastToast() == "请假成功" }
        // fmt gives the same string format the server stores, so the date can be compared as text.
        assertEquals(LocalDate.now().plusDays(1).atStartOfDay().fmt(), card.s("leaveStart"))
        idleUntil { settle(); commit.text == leave.getString(R.string.btn_main_leave_cancel) }    // the card is now on leave: no second leave
        // A new process, after which the leave screen loads the card's leave from the server.
        newProcess(testEnds = false)
        val again = Robolectric.buildActivity(MainLeaveActivity::class.java).setup().get()
        idleUntil { settle(); again.findViewById<TextView>(R.id.bottom_btn_commit).isEnabled }
        // The status text must not contain "null", which shows the leave period is built from
        // loaded fields.
        assertFalse(again.findViewById<TextView>(R.id.leave_s_status).text.contains("null"))
        again.findViewById<View>(R.id.bottom_btn_commit).tap()
        again.dialog().findViewById<View>(R.id.dialog_base_button_right).tap()
        idleUntil { lastToast() == "取消假期成功" }
        // Cancelling clears leaveEnd on the server's card.
        assertEquals("", card.s("leaveEnd"))
    }
}
