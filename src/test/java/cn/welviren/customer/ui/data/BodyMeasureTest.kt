/*
 * Drives the member's body-measure history and report screens against the seeded club server.
 * Every test reaches the history through history(). That helper signs in, switches the bottom menu
 * to the data tab, waits until the exercise-count text has its second line, taps the body-measure
 * date and follows the started activity. The tests then read the list, chart and unit label, add a
 * measure to the server's seed to force a redraw, and select tabs to change the unit. texts()
 * flattens a view tree into one string, so an assertion can look for a value and its label
 * together.
 */
package cn.welviren.customer.ui.data

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.*
import cn.welviren.customer.R
import cn.welviren.customer.ui.data.bm.MemberBodyMeasureRecordActivity
import cn.welviren.customer.ui.data.bm.UserBodyMeasureDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate

/** The body-measure history and one report. */
class BodyMeasureTest : ClubTest() {

    /**
     * Walks the tree depth first. A TextView gives its text, and a ViewGroup joins its children's
     * results with " | ". Any other view gives an empty string, so a group with no text views
     * yields only separators or nothing.
     */
    private fun View.texts(): String = when (this) {
        is TextView -> text.toString()
        is ViewGroup -> (0 until childCount).joinToString(" | ") { getChildAt(it).texts() }
        else -> ""
    }

    /** The data tab's body-measure date opens the history. */
    private fun history(phone: String): MemberBodyMeasureRecordActivity {
        val main = signedIn(phone)
        main.findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId = R.id.home_data
        val fm = main.supportFragmentManager.fragments.filterIsInstance<MainDataFragment>().single()
        val date = { fm.view?.findViewById<TextView>(R.id.layout_fm_user_data_home_body_measure_tv_date) }
        // The exercise-count text only gains its line break once the overview is filled, so the
        // date is tapped after the data tab has loaded.
        idleUntil { fm.view?.findViewById<TextView>(R.id.tv_fm_main_data_exercise_times)?.text?.contains("\n") == true }
        date()!!.tap()
        return follow(MemberBodyMeasureRecordActivity::class.java)
    }

    @Test fun theHistoryListsTheMeasuresAndARowOpensItsReport() {
        val h = history("13800138000")
        val list = h.findViewById<RecyclerView>(R.id.aubmh_recycle_list)
        val day = LocalDate.now().minusDays(10).toString()
        idleUntil { list.texts().contains(day) }
        // Both "71" and "71.0" are accepted, so the test holds whichever way the weight is
        // formatted. The whole list text is the failure message, which shows what was actually
        // drawn.
        assertTrue(list.texts(), list.texts().contains("71\n体重(kg)") || list.texts().contains("71.0\n体重(kg)"))
        assertEquals("单位kg", h.findViewById<TextView>(R.id.aubmh_tv_unit).text.toString())
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.texts().contains(day) }
        row.tap()
        val report = follow(UserBodyMeasureDetailActivity::class.java)
        // The row for the measure ten days back has to hand that measure's id to the report
        // screen. The report counts as loaded once its score text is non-empty.
        assertEquals("7982", report.intent.getStringExtra("measureId"))
        idleUntil { report.findViewById<TextView>(R.id.layout_fm_user_body_measure_title_tv_score)?.text?.isNotEmpty() == true }
    }

    @Test fun aRefreshRedrawsTheChartWithANewMeasure() {
        val h = history("13800138000")
        val chart = h.findViewById<cn.welviren.customer.widget.chart.UserBodyMeasureLineChart>(R.id.aubmh_line_chart)
        // The seed's two measures give two entries before the refresh. Adding a third to the seed
        // and calling onRefresh must raise the count to 3.
        idleUntil { chart.data?.getDataSetByIndex(0)?.entryCount == 2 }
        Club.server.state.seed.getAsJsonArray("measurements").add(com.google.gson.JsonParser.parseString(
            """{"id": 7983, "dayOffset": -1, "weight": 70.4, "smm": 32.3, "bfmPercent": 19.1, "bmi": 22.7, "score": "84"}"""))
        h.onRefresh()                                                   // what the list's pull-down calls
        idleUntil { chart.data.getDataSetByIndex(0).entryCount == 3 }
    }

    @Test fun theTabsSwitchTheChartUnitAndAnEmptyHistorySaysSo() {
        val h = history("13800138002")
        val list = h.findViewById<RecyclerView>(R.id.aubmh_recycle_list)
        idleUntil { list.texts().contains("暂无数据") }
        val tabs = h.findViewById<im.unicolas.trollbadgeview.tablayout.TabLayout>(R.id.aubmh_tab_layout)
        // This member has no measures, so the unit label is checked with an empty list. Tab 2
        // leaves the unit blank and tab 1 sets it back to kg.
        tabs.getTabAt(2)!!.select()
        assertEquals("", h.findViewById<TextView>(R.id.aubmh_tv_unit).text.toString())   // body fat has no unit
        tabs.getTabAt(1)!!.select()
        assertEquals("单位kg", h.findViewById<TextView>(R.id.aubmh_tv_unit).text.toString())
    }
}
