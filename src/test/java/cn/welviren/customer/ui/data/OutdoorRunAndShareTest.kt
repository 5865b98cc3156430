/*
 * Tests the outdoor-run entry on the data tab and the sport-data share screen. runButton() opens
 * the data tab, waits for the overview and returns the run button. runs() polls the running list
 * until a row shows a given text and returns that row. The first test goes from a run to its share
 * card, grants storage permission so the save can write an image, and then checks the saved file's
 * folder after a share attempt. The second sets the member's thirdGdAuth on the server to send the
 * button to the partner web page or to a toast, and restores 0 in finally blocks so later sign-ins
 * see a bound member.
 */
package cn.welviren.customer.ui.data

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.*
import cn.welviren.customer.R
import cn.welviren.customer.ui.data.run.OutDoorWebActivity
import cn.welviren.customer.ui.data.run.OutdoorRunningActivity
import cn.welviren.customer.ui.data.share.CSUsrSportDataShareActivity
import cn.welviren.customer.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Outdoor running through a running account, and sharing a sport-data card. */
class OutdoorRunAndShareTest : ClubTest() {

    /**
     * Same depth-first text flattening as the other data tests: TextViews give their text, groups
     * join children with " | ", and other views give "".
     */
    private fun View.texts(): String = when (this) {
        is TextView -> text.toString()
        is ViewGroup -> (0 until childCount).joinToString(" | ") { getChildAt(it).texts() }
        else -> ""
    }

    /** The data tab's run button, once the overview is in. */
    private fun MainActivity.runButton(): View {
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId = R.id.home_data
        val fm = supportFragmentManager.fragments.filterIsInstance<MainDataFragment>().single()
        // Waiting for the line break in the exercise-count text means the tab's data has arrived
        // before the button is returned.
        idleUntil { fm.view?.findViewById<TextView>(R.id.tv_fm_main_data_exercise_times)?.text?.contains("\n") == true }
        return fm.requireView().findViewById(R.id.iv_fm_main_data_run_btn)
    }

    private fun runs(a: OutdoorRunningActivity, text: String): View {
        val list = a.findViewById<RecyclerView>(R.id.ry_out_door_running)
        // Rows are laid out after the data arrives. Polling first keeps the first{} below from
        // throwing NoSuchElementException on a list that is still empty.
        idleUntil { (0 until list.childCount).any { list.getChildAt(it).texts().contains(text) } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.texts().contains(text) }
    }

    @Test fun aBoundMembersRunButtonListsTheRunsAndARunSharesAsAnImage() {
        signedIn().runButton().tap()
        val running = follow(OutdoorRunningActivity::class.java)
        val run = runs(running, "5.3")
        // When the member has runs, the title tip stays hidden.
        assertEquals(View.GONE, running.findViewById<View>(R.id.cs_ll_outdoor_run_title_tip).visibility)
        run.findViewById<View>(R.id.tv_out_dor_run_motion_share).tap()
        val share = follow(CSUsrSportDataShareActivity::class.java)
        idleUntil { share.findViewById<TextView>(R.id.ausds_slogan).text.contains("Keep moving") }
        // The save button writes to external storage, so the permission is granted before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        share.findViewById<View>(R.id.ausds_share_platform_save).tap()
        idleUntil { lastToast()?.startsWith("已保存至: ") == true }
        // The toast's text after the prefix is the saved file's path. That file must exist and be
        // non-empty.
        val saved = File(lastToast()!!.removePrefix("已保存至: "))
        assertTrue(saved.isFile && saved.length() > 0)
        share.findViewById<View>(R.id.ausds_share_platform_wechat).tap()      // JShare's stand-in has no WeChat: it reports an error
        val dir = saved.parentFile!!
        // A count of 1 means only the saved image is left. Polling is needed because the removal
        // is not finished when the tap returns.
        idleUntil { dir.listFiles()!!.size == 1 }                              // the image handed to the share is removed after
    }

    @Test fun anUnauthorisedMemberBindsThroughThePageAndTheDataTabReloads() {
        val member = Club.server.state.memberForPhone("13800138003")
        // A thirdGdAuth of 2 sends the run button to the web page instead of the running list. The
        // page's URL must carry that value and the account id parameter.
        member.addProperty("thirdGdAuth", 2)
        try {
            val main = signedIn("13800138003")
            main.runButton().tap()
            val web = follow(OutDoorWebActivity::class.java)
            assertTrue(web.adsUrl!!, web.adsUrl!!.contains("outdoorRun/index.html?accountId=") && web.adsUrl!!.contains("thirdGdAuth=2"))
            member.addProperty("thirdGdAuth", 0)                                // the running account is bound on the partner's side
            web.JsAccessLocalFileInterface().jumpToData()                       // and the page hands back to the app
            val running = follow(OutdoorRunningActivity::class.java)
            runs(running, "小贴士")                                              // no runs yet
            // The button now opens the running list directly, which shows that the overview was
            // reloaded with the bound state.
            main.runButton().tap()                                              // the broadcast reloaded the overview
            awaitStart(OutdoorRunningActivity::class.java)
        } finally {
            // Restores the bound state even when an assertion fails, because later tests sign in
            // this same member.
            member.addProperty("thirdGdAuth", 0)
        }
        // The value 7 makes the run button show a toast and start no screen.
        member.addProperty("thirdGdAuth", 7)
        try {
            signedIn("13800138003").runButton().tap()
            assertEquals("活动暂未开启", lastToast())
        } finally {
            member.addProperty("thirdGdAuth", 0)
        }
    }
}
