/*
 * Books private lessons on the COACH page of the booking screen and checks the bookings this
 * leaves in server state. Each test seeds a member who owns five lessons of course 6001 starting
 * tomorrow, then opens the page. It waits until the page's empty-time view shows, switches the
 * date pager to tomorrow, taps a time and submits. Store hours, another member's booking and a
 * card leave each change what the grid offers. newProcess(testEnds = false) separates two cases
 * run inside one test.
 */
package cn.welviren.customer.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import club.backend.obj
import club.backend.put
import club.backend.s
import cn.welviren.customer.*
import cn.welviren.customer.widget.datepicker.CSDateUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate

/** Book a private lesson (course, coach, date, start time). */
class PrivateLessonTest : ClubTest() {

    /**
     * A getter, so each use reads Club.server.state at that moment, including after newProcess.
     */
    private val st get() = Club.server.state

    /** Tomorrow as the app counts days (China time), the day its date pager's second item books. */
    private val day = CSDateUtils.now("yyyy-MM-dd", 86_400_000L)

    /**
     * A member with a card and five lessons of Strength 1:1 (coach 4001) that start tomorrow: today shows no time grid
     * ("将在…激活"), so the only grid a test can tap is tomorrow's, whatever the hour.
     */
    private fun memberWithCourse(phone: String): String {
        val me = member(phone)
        // The course runs from 00:00 of day until 90 days from today, with frequency and courseSum
        // 5, give 0 and no payment.
        st.memberCourses += obj("memberCourseId" to st.newId(), "memberId" to me, "upId" to 6001L, "frequency" to 5, "courseSum" to 5, "give" to 0,
            "start" to "$day 00:00:00", "end" to "${LocalDate.now().plusDays(90)} 00:00:00", "payment" to 0)
        return me
    }

    /** The booking screen's COACH page, opened as the home tile opens it. */
    private fun coachPage(): FmAppointCurseFragment = Robolectric.buildActivity(MainAppointCurseActivity::class.java,
        MainAppointCurseActivity.obtain(RuntimeEnvironment.getApplication())).setup().get()
        .supportFragmentManager.fragments.filterIsInstance<FmAppointCurseFragment>().first { it.lsnType == LsnType.COACH }

    /** The views of the page's open dialogs. */
    private fun FmAppointCurseFragment.dialogs() = childFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.view }

    /**
     * Depth-first search for the first visible TextView whose whole text equals text. A hidden
     * view hides its whole subtree, so children of a gone container are never matched.
     */
    private fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    private fun tapText(root: () -> View, text: String) {
        // settle runs on every attempt, so each check sees the view tree after pending work has
        // run.
        idleUntil { settle(); find(root(), text) != null }
        var v = find(root(), text)!!
        // If the matched view is not clickable and is not itself a list item, the loop climbs to
        // the ancestor whose parent is the RecyclerView, which is the item view. A view directly
        // under the RecyclerView is tapped as it is.
        if (v.parent !is RecyclerView && !v.isClickable) while (v.parent !is RecyclerView) v = v.parent as View
        v.tap()
    }

    private fun tomorrow(page: View) {
        // The date is tapped only after today's empty-time view shows, so the switch to tomorrow
        // comes after today's result is displayed.
        idleUntil { settle(); page.findViewById<View>(R.id.time_empty).isShown }         // today's answer is in
        // getTodayUtil30(1) gives the label of the pager item one day ahead, matched by its exact
        // text.
        tapText({ page.findViewById(R.id.lesson_coach_date) }, CSDateUtils.getTodayUtil30(1))
    }

    /** Tomorrow 10:00 in the time grid, then "提交". */
    private fun pickTomorrowAt10(page: View) {
        tomorrow(page)
        tapText({ page.findViewById(R.id.lesson_coach_times) }, "10:00")
        page.findViewById<View>(R.id.lesson_coach_a_submit).tap()
    }

    @Test fun bookAPrivateLessonForTomorrowAtTen() {
        val me = memberWithCourse("13900000210")
        val page = coachPage()
        pickTomorrowAt10(page.requireView())
        assertTrue("10:00-11:00" in page.requireView().findViewById<TextView>(R.id.lesson_coach_a_time_selected).text)
        // The confirmation is the newest open dialog. Success shows as a dialog containing 预约成功.
        tapText({ page.dialogs().last() }, "确认")
        idleUntil { settle(); page.dialogs().any { find(it, "预约成功") != null } }
        // single fails if the submit created no booking, or more than one, for this member.
        val b = st.bookings.single { it.s("memberId") == me }
        assertEquals("$day 10:00:00", b.s("start"))
        assertEquals("booked", b.s("status"))
    }

    @Test fun aStoreOpenPastMidnightTakesBookingsAndOneWithoutHoursShowsNoGrid() {
        memberWithCourse("13900000213")
        // Hours ending at 02:00 run past midnight, and the 10:00 slot must still be offered.
        st.stores.forEach { it.put("working", "08:00:00-02:00:00", "weekend" to "08:00:00-02:00:00") }
        val page = coachPage()
        pickTomorrowAt10(page.requireView())
        assertTrue("10:00-11:00" in page.requireView().findViewById<TextView>(R.id.lesson_coach_a_time_selected).text)
        newProcess(testEnds = false)
        memberWithCourse("13900000214")
        // With empty working hours, switching to tomorrow makes the empty view show 暂无数据 instead
        // of a grid.
        st.stores.forEach { it.put("working", "", "weekend" to "") }
        val none = coachPage().requireView()
        tomorrow(none)
        idleUntil { settle(); find(none.findViewById(R.id.time_empty), "暂无数据") != null }
    }

    @Test fun aTakenTimeCannotBePickedAndALeaveShowsNoGrid() {
        val me = memberWithCourse("13900000211")
        // Another member's booking with coach 4001 holds 10:00-11:00 tomorrow. Submitting after
        // tapping 10:00 therefore only brings the toast asking for a time, and no booking is made
        // for this member.
        st.bookings += obj("id" to st.newId(), "memberId" to "1", "courseType" to 2, "coachId" to 4001L, "start" to "$day 10:00:00", "end" to "$day 11:00:00", "status" to "booked")
        pickTomorrowAt10(coachPage().requireView())
        idleUntil { lastToast() == "请选择预约时间" }
        assertTrue(st.bookings.none { it.s("memberId") == me })
        newProcess(testEnds = false)
        val onLeave = memberWithCourse("13900000212")
        // A leave running from tomorrow to nine days out, set on the member's last card, makes the
        // empty view show the on-leave message instead of a grid.
        st.memberCards.last { it.s("memberId") == onLeave }.put("leaveStart", "$day 00:00:00", "leaveEnd" to "${LocalDate.now().plusDays(9)} 00:00:00")
        val page = coachPage().requireView()
        tomorrow(page)
        idleUntil { settle(); find(page.findViewById(R.id.time_empty), "您在请假中，请取消请假后再预约~") != null }
    }
}
