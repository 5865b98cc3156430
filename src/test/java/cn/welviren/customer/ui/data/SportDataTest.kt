/*
 * Exercises the data tab's totals and body-measure card, the aerobic, private-lesson and
 * group-class detail screens, and the exercise history. All expectations come from seed sessions
 * dated relative to today. dataTab() opens the tab and waits for the overview. tapRow() and
 * texts() find list rows by their text. page() and chart() reach the fragment behind a
 * day/week/month pager. tapBar() turns a bar's label into a touch position on the RoundBarChart.
 * Expected labels are computed with day() from LocalDate.now(), so they follow the seed's offsets
 * on whatever day the tests run.
 */
package cn.welviren.customer.ui.data

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.welviren.customer.*
import cn.welviren.customer.R
import cn.welviren.customer.ui.data.data_detail.UserDataDetailCoachActivity
import cn.welviren.customer.ui.data.data_detail.UserDataDetailOyxActivity
import cn.welviren.customer.ui.data.data_detail.UserDataDetailTuankeActivity
import cn.welviren.customer.ui.data.share.CSUsrSportDataShareActivity
import cn.welviren.customer.ui.data.sport_history.UserDataAerobicActivity
import cn.welviren.customer.ui.data.sport_history.UserDataSportHistoryActivity
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.widget.bar_chart.RoundBarChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The data tab, the aerobic, lesson and group-class screens, the exercise history. */
class SportDataTest : ClubTest() {

    /** The seed's sessions are days before today (aerobic -1 and -8, group -2, private -4, swim -6). */
    private fun day(offset: Long, p: String = "MM/dd") = LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern(p))

    /** Opens the data tab from the bottom menu and waits for the overview. */
    private fun MainActivity.dataTab(): View {
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId = R.id.home_data
        val fm = supportFragmentManager.fragments.filterIsInstance<MainDataFragment>().single()
        // The line break appears in the exercise-count text only after the overview has loaded, so
        // the returned view already holds the member's data.
        idleUntil { fm.view?.findViewById<TextView>(R.id.tv_fm_main_data_exercise_times)?.text?.contains("\n") == true }
        return fm.requireView()
    }

    /**
     * Reads the text of the TextView with [id] under this view. It throws if no view has that id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Every text shown under this view. */
    private fun View.texts(): String = when (this) {
        is TextView -> text.toString()
        is ViewGroup -> (0 until childCount).joinToString(" | ") { getChildAt(it).texts() }
        else -> ""
    }

    /** Taps the row of a list that shows [text]. */
    private fun RecyclerView.tapRow(text: String) {
        // Polls until a laid-out row contains the text, then taps the first such row. A row that
        // is never laid out makes the wait fail rather than the tap.
        idleUntil { (0 until childCount).any { getChildAt(it).texts().contains(text) } }
        (0 until childCount).map { getChildAt(it) }.first { it.texts().contains(text) }.tap()
    }

    /** Waits for [chart]'s bars, then taps the one labelled [label]. */
    private fun tapBar(chart: RoundBarChart, label: String) {
        // The wait needs both the label and a non-zero width, because the tap position below is
        // computed from chart.width. At width 0, every bar would map to x 0.
        idleUntil { chart.list.any { it.dateStr == label } && chart.width > 0 }
        val i = chart.list.indexOfFirst { it.dateStr == label }
        // Scrolling back to the start lets bar index i map to a screen position with no scroll
        // offset.
        chart.scrollTo(0, 0)
        // Each bar gets a slot of width / barCountOnScreen, where barCountOnScreen is a private
        // field read by reflection. The tap lands in the middle of slot i. For example, a
        // 700-pixel chart showing 7 bars has 100-pixel slots, so bar 2 is tapped at x 250.
        val x = chart.width / ReflectionHelpers.getField<Int>(chart, "barCountOnScreen").toFloat() * (i + 0.5f)
        // A down and an up at the same point, with no time between them, form a tap for the
        // chart's touch handling.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0))
        // The condition is already true, so this only lets queued main-thread work run. The tapped
        // day's data is then on screen before the caller reads it.
        idleUntil { true }
    }

    /** The view of page [page] of a data screen's day/week/month pager. */
    private fun android.app.Activity.page(page: Int): View {
        val pager = findViewById<ViewPager>(R.id.abudd_pager_view)
        // The current item is set only when it differs, which avoids re-selecting the page that is
        // already shown.
        if (pager.currentItem != page) pager.currentItem = page
        idleUntil { pager.adapter != null }
        // The adapter's getItem must return the fragment that the pager shows, because the wait
        // below needs that fragment's view to appear.
        val fm = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(page)
        idleUntil { fm.view != null }
        return fm.requireView()
    }

    private fun android.app.Activity.chart(page: Int): RoundBarChart = page(page).findViewById(R.id.layout_fm_user_data_chart_view)

    @Test fun theDataTabShowsTheMembersTotalsAndBodyMeasure() {
        val v = signedIn().dataTab()
        // These are the default member's seeded totals. The calorie total is shown with a
        // thousands separator.
        assertEquals("累计运动次数(次)\n5", v.text(R.id.tv_fm_main_data_exercise_times))
        assertEquals("累计消耗热量 (kcal)\n2,080", v.text(R.id.tv_fm_main_data_consume))
        assertEquals("累计运动时长 (分钟)\n215", v.text(R.id.tv_fm_main_data_duration))
        assertEquals("体重 (kg)\n71", v.text(R.id.layout_fm_user_data_home_body_measure_tv_weight))
        // The card shows the latest measure's date, ten days back, in dotted year.month.day form.
        assertEquals(day(-10, "yyyy.MM.dd"), v.text(R.id.layout_fm_user_data_home_body_measure_tv_date))
    }

    @Test fun theEyeHidesTheBodyNumbersAndAMemberWithoutDataSeesPlaceholders() {
        // This member has no sessions or measures. The count reads 0 and the weight shows the dash
        // placeholder until the eye button swaps it for asterisks and marks itself selected.
        val v = signedIn("13800138001").dataTab()
        assertEquals("累计运动次数(次)\n0", v.text(R.id.tv_fm_main_data_exercise_times))
        assertEquals("体重 (kg)\n- -", v.text(R.id.layout_fm_user_data_home_body_measure_tv_weight))
        v.findViewById<View>(R.id.layout_fm_user_data_home_body_measure_btn_visibility).tap()
        assertEquals("体重 (kg)\n* *", v.text(R.id.layout_fm_user_data_home_body_measure_tv_weight))
        assertTrue(v.findViewById<View>(R.id.layout_fm_user_data_home_body_measure_btn_visibility).isSelected)
    }

    @Test fun theAerobicTileShowsTheSessionsOfTheTappedDay() {
        val v = signedIn().dataTab()
        v.findViewById<RecyclerView>(R.id.rc_fm_main_data_data).tapRow("有氧运动")
        val oyx = follow(UserDataDetailOyxActivity::class.java)
        val chart = oyx.chart(0)
        idleUntil { chart.list.isNotEmpty() }
        // The day tab's bars run from oldest to newest. Today gets a bar with its own label even
        // when it has no session.
        assertEquals(listOf(day(-8), day(-1), "今日"), chart.list.map { it.dateStr })   // oldest left, today a zero bar
        tapBar(chart, day(-8))
        val shown = oyx.window.decorView.texts()
        // After the tap on the bar eight days back, the screen must show that day's 330 kcal and
        // 4.5 km and not the 380 kcal from the day before today.
        assertTrue(shown, shown.contains("330\n消耗(kcal)") && shown.contains("4.5\n总里程(公里)"))
        assertFalse(shown, shown.contains("380\n消耗(kcal)"))
        oyx.mTitleRight().tap()                                                        // the day's card, shared
        val share = follow(CSUsrSportDataShareActivity::class.java)
        // The shared card's pace field ends in the placeholder for that day.
        idleUntil { share.findViewById<TextView>(R.id.ausds_data_pei).text.endsWith("- -") }
    }

    @Test fun theLessonAndGroupTilesShowTheirOwnSessions() {
        val v = signedIn().dataTab()
        val tiles = v.findViewById<RecyclerView>(R.id.rc_fm_main_data_data)
        // Each triple holds the tile's text, the screen class the tile opens and the kcal of that
        // tile's seeded session.
        for ((tile, cls, kcal) in listOf(Triple("私教课", UserDataDetailCoachActivity::class.java, "450"), Triple("团操课", UserDataDetailTuankeActivity::class.java, "520"))) {
            tiles.scrollToPosition(if (tile == "私教课") 1 else 2)              // the tiles scroll sideways
            tiles.tapRow(tile)
            val screen = follow(cls)
            assertEquals(tile, screen.findViewById<TextView>(R.id.layout_title_tv_title).text.toString())
            val chart = screen.chart(0)
            // The first bar with a value above zero is the seeded session's day, so the test taps
            // it instead of computing a date.
            idleUntil { chart.list.any { it.value > 0f } }
            tapBar(chart, chart.list.first { it.value > 0f }.dateStr)
            val shown = screen.window.decorView.texts()
            assertTrue("$tile: $shown", shown.contains("$kcal\n消耗(kcal)"))   // the day's row
        }
    }

    @Test fun theHistoryShowsADaysSportsAndOpensTheAerobicSessions() {
        val v = signedIn().dataTab()
        v.findViewById<View>(R.id.fm_user_data_home_title_btn_history).tap()
        val history = follow(UserDataSportHistoryActivity::class.java)
        // Page 0 of the history is the day view. Tapping the day before today selects the 380 kcal
        // aerobic session.
        tapBar(history.chart(0), day(-1))
        val types = history.page(0).findViewById<RecyclerView>(R.id.layout_fm_user_exercise_history_type_list)
        // The first type row of that day is the aerobic one, with a 380 total.
        assertTrue(types.texts(), types.getChildAt(0).texts().contains("380\n总消耗"))
        types.getChildAt(0).tap()
        val detail = follow(UserDataAerobicActivity::class.java)
        idleUntil { detail.window.decorView.texts().contains("380") }
        // The detail header repeats the tapped day in full year-month-day form.
        assertEquals(day(-1, "yyyy年MM月dd日"), detail.findViewById<TextView>(R.id.tv_user_data_top_data).text.toString())
    }

    @Test fun theHistoryWeekTabSumsAWeeksSportsAndOpensThatWeeksAerobicSessions() {
        val v = signedIn().dataTab()
        v.findViewById<View>(R.id.fm_user_data_home_title_btn_history).tap()
        val history = follow(UserDataSportHistoryActivity::class.java)
        // Week bars are labelled Monday to Sunday as "MM/dd-MM/dd". Moving the date eight days
        // back to its Monday gives that week's label. For example, a session on a Wednesday gives
        // the Monday two days before it and the Sunday four days after it.
        val monday = LocalDate.now().minusDays(8).with(java.time.DayOfWeek.MONDAY)   // the only aerobic session that week is the bike's
        val f = DateTimeFormatter.ofPattern("MM/dd")
        tapBar(history.chart(1), monday.format(f) + "-" + monday.plusDays(6).format(f))
        val types = history.page(1).findViewById<RecyclerView>(R.id.layout_fm_user_exercise_history_type_list)
        // The week's aerobic total is 330 kcal, which is that one session alone.
        assertTrue(types.texts(), types.getChildAt(0).texts().contains("330\n总消耗"))
        types.getChildAt(0).tap()
        val detail = follow(UserDataAerobicActivity::class.java)
        idleUntil { detail.window.decorView.texts().contains("330") }
    }
}
