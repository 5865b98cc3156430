/*
 * Drives the daily share poster through Robolectric. poster() signs in, switches the bottom
 * navigation to the data tab, waits for that tab's figures, taps share, and builds the poster
 * activity from the intent it started. Both tests begin from that poster: one checks the user line
 * and the saved image file, the other that sharing is refused until a cover bitmap has arrived.
 */
package cn.welviren.customer.ui.home.daily_share

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import cn.welviren.customer.*
import cn.welviren.customer.R
import cn.welviren.customer.ui.data.MainDataFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The daily share poster, from the data tab's share button. */
class DailyShareTest : ClubTest() {

    private fun poster(): LdodoDailyShareActivity {
        val main = signedIn()
        main.findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId = R.id.home_data
        val fm = main.supportFragmentManager.fragments.filterIsInstance<MainDataFragment>().single()
        // Waits until the exercise-times text holds a line break, the sign used here that the
        // tab's data has arrived, before share is tapped.
        idleUntil { fm.view?.findViewById<TextView>(R.id.tv_fm_main_data_exercise_times)?.text?.contains("\n") == true }
        fm.requireView().findViewById<View>(R.id.fm_user_data_home_title_btn_share).tap()
        // The poster is only created and started, not resumed, so the wait below runs before its
        // first layout.
        val poster = Robolectric.buildActivity(LdodoDailyShareActivity::class.java, awaitStart(LdodoDailyShareActivity::class.java)).create().start()
        // the day's data comes before the screen's first layout, as on a quick network
        idleUntil { poster.get().findViewById<TextView>(R.id.layout_fm_share_data_cont_btm_tv_1)?.text?.toString() == "Keep moving" }
        return poster.resume().visible().get()
    }

    @Test fun thePosterShowsTodayAndIsSavedAsAnImage() {
        val poster = poster()
        val user = poster.findViewById<TextView>(R.id.layout_fm_share_data_user_info).text.toString()
        // The user line must begin with the name, a line break and today's date in the yyyy年MM月dd日
        // pattern.
        assertTrue(user, user.startsWith("Wei\n" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))))
        poster.onShareDailyBlurBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))   // the cover Glide would load (the stand-in has none)
        // Saving writes to external storage, so that permission is granted on the shadow
        // application before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        poster.findViewById<View>(R.id.layout_dialog_share_btn_save_local).tap()
        idleUntil { lastToast()?.startsWith("已保存至: ") == true }
        // The toast carries the saved path after its prefix, and the file there must have content.
        assertTrue(File(lastToast()!!.removePrefix("已保存至: ")).length() > 0)
    }

    @Test fun sharingWaitsForTheCoverImage() {
        val poster = poster()
        // No cover bitmap has been handed to this poster, so the tap only shows the wait toast.
        poster.findViewById<View>(R.id.layout_dialog_share_btn_wechat).tap()
        assertEquals("请稍等, 图片尚未加载完毕", lastToast())
    }
}
