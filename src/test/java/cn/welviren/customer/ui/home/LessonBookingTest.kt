/*
 * Books, queues and buys lessons against the seeded club server. member() gives each test its own
 * member, optionally with an annual card, and waits until the home tab has stored a store id.
 * detail() and coach() build screens straight from their obtain() intents. Assertions check both
 * the screen (button labels, dialog texts, toasts) and the server's bookings, orders and
 * schedules, read as JSON fields through s(). Tests that switch members call newProcess(testEnds =
 * false) between sign-ins. Changes to shared seed objects are undone in finally blocks.
 */
package cn.welviren.customer.ui.home

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import club.backend.put
import club.backend.s
import cn.welviren.customer.*
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.packlsn.GroupCourseRecommendPacklsnListActivity
import cn.welviren.customer.widget.datepicker.CSDateUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime

/** Signs in a member of a test's own (an unknown phone becomes a new member), with an Annual Card if [card]. */
internal fun member(phone: String, card: Boolean = true): String {
    // memberForPhone gives the member for the phone, which is a new member when the phone is
    // unknown. The id is read before any card is added.
    val st = Club.server.state
    val id = st.memberForPhone(phone).s("memberId")
    // The card starts a day before now, so it is already in force when the member signs in.
    if (card) st.memberCards += st.newMemberCard(id, st.card(9001)!!, st.newId(), LocalDateTime.now().minusDays(1))
    signedIn(phone)
    // Returning only after a store id is stored means later screens run with the member's store
    // known.
    idleUntil { CSLocalRepo.curStoreId().isNotEmpty() }                  // the home tab has the member's store
    return id
}

/** Group classes, the queue, packages for a class, coaches, buying private lessons. */
class LessonBookingTest : ClubTest() {

    /**
     * This is a getter rather than a stored value, so every use reads Club.server.state afresh.
     */
    private val st get() = Club.server.state

    /** Tomorrow's class of a seed template (7001 Morning Yoga, 7002 HIIT Blast (full), 7003 Pilates Core (package)). */
    private fun tomorrows(template: Long) = st.schedules.first { it.s("templateId") == "$template" && it.s("date") == LocalDate.now().plusDays(1).toString() }

    /**
     * Returns every booking of the member in any status, as JSON objects from the server's own
     * list.
     */
    private fun bookings(memberId: String) = st.bookings.filter { it.s("memberId") == memberId }

    /**
     * Only visible views contribute, so a hidden label can never satisfy a text check.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row of a list that shows [text]. */
    private fun RecyclerView.row(text: String): View {
        // settle() runs inside the poll, so each check sees the list after layout has caught up.
        idleUntil { settle(); (0 until childCount).any { text in texts(getChildAt(it)) } }
        return (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }
    }

    private fun FragmentActivity.dialog(): View {
        // Waits until some dialog fragment has a view, then returns the last one, which is the
        // most recently added.
        idleUntil { supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        return supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()
    }

    /** The detail of a class, opened as the schedule's rows open it. */
    private fun detail(schedule: Long): MainLGroupDetailActivity = Robolectric.buildActivity(MainLGroupDetailActivity::class.java,
        MainLGroupDetailActivity.obtain(RuntimeEnvironment.getApplication()).putExtra("courseId", "$schedule")).setup().get()

    /**
     * The label reaching [text] is the sign that the class detail has loaded. Tapping earlier
     * could act on a button that has not been set up yet.
     */
    private fun Activity.button(id: Int, text: String): TextView {
        val b = findViewById<TextView>(id)
        idleUntil { b.text.toString() == text }
        return b
    }

    /** The item (a list's direct child) that shows [text], somewhere under [root]. */
    private fun item(root: View, text: String): View {
        // Depth-first search for the first TextView whose text equals [text] exactly.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        idleUntil { settle(); find(root) != null }
        var v = find(root)!!
        // Climbs to the direct child of the nearest RecyclerView, so the text must sit inside a
        // list item.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    @Test fun bookAGroupClassFromTheSchedule() {
        val me = member("13900000018")
        val list = Robolectric.buildActivity(MainLGroupListActivity::class.java).setup().get()
        // The date strip's item is found by the text getTodayUtil30(1) returns. The booking is
        // then checked against tomorrow's schedule.
        item(list.findViewById(R.id.lesson_coach_group_date), CSDateUtils.getTodayUtil30(1)).tap()
        item(list.findViewById(R.id.lesson_group_list), "Morning Yoga").tap()
        val detail = follow(MainLGroupDetailActivity::class.java)
        detail.button(R.id.layout_btn_submit, "免费预约 ¥0.0").tap()
        assertTrue("您已预约成功" in texts(detail.dialog()))
        // Exactly one booked entry must exist for the member, and it must point at tomorrow's
        // Morning Yoga schedule.
        assertEquals(tomorrows(7001).s("id"), bookings(me).single { it.s("status") == "booked" }.s("scheduleId"))
    }

    @Test fun queueForAFullClassAndLeaveTheQueue() {
        val me = member("13900000019")
        // Template 7002 is full, so the detail's button offers the queue.
        val hiit = tomorrows(7002).s("id").toLong()
        detail(hiit).button(R.id.layout_btn_submit, "排队").tap()
        follow(MainLGroupQueueDetailActivity::class.java).findViewById<View>(R.id.layout_btn_submit).tap()
        val queued = follow(MainLGroupQueueSuccessActivity::class.java)
        val b = bookings(me).single()
        assertEquals("queued", b.s("status"))
        // The position shown on the success screen must equal the queueIndex that the server
        // stored for the booking.
        assertTrue(queued.findViewById<TextView>(R.id.tv_queue_success_tip).text.startsWith("目前您排在${b.s("queueIndex")}位"))
        val again = detail(hiit)
        again.button(R.id.layout_btn_submit, "取消排队").tap()
        // The dialog's left button confirms leaving the queue.
        again.dialog().findViewById<View>(R.id.dialog_base_button_left).tap()
        // b comes from the server's own list, so polling its status sees the server's update.
        idleUntil { b.s("status") == "queueCancelled" }
    }

    @Test fun aPackageClassOffersThePackagesThatIncludeItOrBooksWithTheMembersOwn() {
        member("13900000020")
        val pilates = detail(tomorrows(7003).s("id").toLong())
        pilates.button(R.id.apl_bottom_btn_submit, "购买课程包").tap()      // the button shows before the class's detail sets it
        val offers = follow(GroupCourseRecommendPacklsnListActivity::class.java)
        item(offers.findViewById(R.id.agcrp_include_list), "Pilates 10")
        // The app starts over as a new process before another member signs in, and the test
        // carries on.
        newProcess(testEnds = false)
        member("13800138000", card = false)                                 // holds a card and Pilates 10
        val mine = detail(tomorrows(7003).s("id").toLong())
        mine.button(R.id.layout_btn_submit, "预约").tap()
        val pick = { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_reserve_pack_btn_submit) }
        idleUntil { pick() != null }
        // This member already owns the package, so the reserve dialog's button is enabled.
        assertTrue(pick()!!.isEnabled)                                      // the package can be picked
    }

    @Test fun aClassIsRefusedWithoutACardOnLeaveOrWhenItFilledUp() {
        // The last Morning Yoga schedule in the list is the one used for all three refusals.
        val yoga = st.schedules.last { it.s("templateId") == "7001" }
        val id = yoga.s("id").toLong()
        member("13900000181", card = false)
        detail(id).run {
            button(R.id.layout_btn_submit, "免费预约 ¥0.0").tap()
            assertTrue("您无有效会籍卡，请购卡后再预约" in texts(dialog()))
        }
        newProcess(testEnds = false)
        val onLeave = member("13900000182")
        // toString() puts a T between date and time and may add fractions of a second. Swapping in
        // a space and keeping 19 characters leaves a date, a space and a time to the second. The
        // leave runs from a day ago to nine days ahead.
        st.memberCards.last { it.s("memberId") == onLeave }.put("leaveStart", LocalDateTime.now().minusDays(1).toString().replace('T', ' ').take(19),
            "leaveEnd" to LocalDateTime.now().plusDays(9).toString().replace('T', ' ').take(19))
        detail(id).button(R.id.layout_btn_submit, "免费预约 ¥0.0").tap()
        idleUntil { lastToast() == "您在请假中，请取消请假后再预约" }
        newProcess(testEnds = false)
        member("13900000183")
        val late = detail(id)
        late.button(R.id.layout_btn_submit, "免费预约 ¥0.0")
        val seats = yoga.s("booked")
        // The count is raised after the detail has loaded its button. The screen still offers
        // booking while the server now refuses it.
        yoga.put("booked", 12)      // the last seat went while the member looked at the class
        try {
            late.findViewById<View>(R.id.layout_btn_submit).tap()
            assertTrue("课程信息已更改，请重新选择后预约！" in texts(late.dialog()))
        } finally { yoga.put("booked", seats.toInt()) }
        // Neither the member on leave nor the late member may have any booking on this class.
        assertTrue(st.bookings.none { it.s("scheduleId") == "$id" && it.s("memberId") in setOf(onLeave, st.memberForPhone("13900000183").s("memberId")) })
    }

    /** A coach's page, as the coach lists open it. */
    private fun coach(id: Long) = Robolectric.buildActivity(MainCoachDetailActivity::class.java,
        MainCoachDetailActivity.obtain(RuntimeEnvironment.getApplication(), LsnType.COACH, id)).setup().get()

    @Test fun browseACoachAndHisCourseUpToItsOrder() {
        val me = member("13900000025")
        // With startNum set to 3, the order opens at three lessons, which the total below must
        // reflect.
        st.course(6001)!!.put("startNum", 3)                          // sold from three lessons up
        item(coach(4001).findViewById(R.id.acd_coach_lesson_list), "Strength 1:1").tap()
        val course = follow(MainCoachLessonDetailActivity::class.java)
        course.findViewById<View>(R.id.bottom_btn_commit).tap()
        val order = follow(MainBLessonOrderActivity::class.java)
        idleUntil { order.findViewById<TextView>(R.id.order_lesson_name).text.toString() == "Strength 1:1" }
        assertTrue("¥900.00" in order.findViewById<TextView>(R.id.m_order_total_amount).text.toString())
        val agreement = order.dialog()
        // The looper clock moves forward six seconds so the agreement's button accepts the tap
        // that ticks the checkbox.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))       // the agreement's countdown
        agreement.findViewById<View>(R.id.tv_privacy_agreement_btn).tap()
        assertTrue(order.findViewById<CheckBox>(R.id.order_lesson_agree).isChecked)
        order.findViewById<View>(R.id.bottom_btn_commit).tap()
        // The pay sheet is the fragment tagged "PublishReview". The order must exist on the server
        // once the sheet shows.
        idleUntil { order.supportFragmentManager.findFragmentByTag("PublishReview") != null }   // the pay sheet
        val o = st.orders.single { it.s("memberId") == me }
        // The order must have type 2, the course's id as its product and status 0.
        assertEquals(listOf("2", "6001", "0"), listOf(o.s("type"), o.s("productId"), o.s("orderStatus")))
    }

    @Test fun aLessonBoughtWhereAContractIsRequiredOpensTheSignPageForItsOrder() {
        val phone = "13900000026"
        // Setting the member's stores before sign-in makes home pick that store, which requires a
        // contract for lesson buyers.
        st.memberForPhone(phone).put("stores", listOf(2002))          // Riverside North has lesson buyers sign an e-contract
        val me = member(phone)
        item(coach(4004).findViewById(R.id.acd_coach_lesson_list), "Boxing 1:1").tap()
        follow(MainCoachLessonDetailActivity::class.java).findViewById<View>(R.id.bottom_btn_commit).tap()
        val order = follow(MainBLessonOrderActivity::class.java)
        // The agreement box is ticked without any dialog, because the contract takes its place.
        idleUntil { order.findViewById<CheckBox>(R.id.order_lesson_agree).isChecked }   // the contract stands for the agreement
        order.findViewById<View>(R.id.bottom_btn_commit).tap()
        val sign = follow(AccessCheckWebActivity::class.java)
        val id = st.orders.single { it.s("memberId") == me && it.s("orderStatus") == "0" }.s("memberOrderId")
        assertTrue("电子签署" in texts(sign.titleBack()))
        // The sign page's URL must end with the protocol path that carries the new unpaid order's
        // id and edit=0.
        assertTrue(shadowOf(sign.mWebView()).lastLoadedUrl.endsWith("/protocol/sign.html?orderId=$id&edit=0"))
    }

    @Test fun aCoachCourseIsNotSoldWithoutAMembershipCard() {
        // With no card, the course page refuses at its buy button before any order screen opens.
        member("13900000250", card = false)
        item(coach(4001).findViewById(R.id.acd_coach_lesson_list), "Strength 1:1").tap()
        val course = follow(MainCoachLessonDetailActivity::class.java)
        course.findViewById<View>(R.id.bottom_btn_commit).tap()
        assertTrue("您无有效会籍卡，请先购买会籍卡" in texts(course.dialog()))
    }
}
