/*
 * Tests the home tab on a tall screen, so every row of the short lists is laid out. home() signs
 * in, finds the single FmMainHomePage fragment, waits for the club name to be filled and returns
 * both the activity and the tab's view. Screens started from home are either followed or built by
 * hand from the recorded intent. returnTo() feeds a finished screen's result back to the main
 * screen. The tests check store switching through the locally stored store id, the extras of web
 * and dial intents, the one-time guide kept in shared preferences, and the card check that guards
 * the store tiles.
 */
package cn.welviren.customer.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.*
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.main.MainActivity
import com.app.hubert.guide.NewbieGuide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home tab, its header, store pages, banners, guide and recommendations. */
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: every row of the short lists is laid out
class HomeTabTest : ClubTest() {

    /**
     * Collects the text of every TextView that all() yields under this view, in that order, as a
     * list.
     */
    private fun View.texts() = all().mapNotNull { (it as? TextView)?.text?.toString() }.toList()
    private fun Activity.root(): View = window.decorView
    /** The list row (or the view itself) showing [text]. */
    private fun View.row(text: String): View {
        // Takes the first TextView whose text matches exactly, then climbs until the next parent
        // is a RecyclerView. The result is the list item holding that text. With no list above it,
        // the climb stops at the top-most view, and with no match, first throws.
        var v: View = all().first { (it as? TextView)?.text?.toString() == text }
        while (v.parent !is RecyclerView && v.parent is View) v = v.parent as View
        return v
    }
    private fun View.waitText(text: String) = idleUntil { texts().contains(text) }
    /**
     * Gathers the texts of every dialog fragment in the activity. A dialog whose view is not
     * created yet adds nothing.
     */
    private fun FragmentActivity.dialogTexts() =
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().flatMap { it.view?.texts() ?: emptyList() }

    /** The signed-in member's home tab, once `homepage/home` has filled it. */
    private fun home(phone: String = "13800138000"): Pair<MainActivity, View> {
        val main = signedIn(phone)
        val page = main.supportFragmentManager.fragments.filterIsInstance<FmMainHomePage>().single()
        idleUntil { page.view?.findViewById<TextView>(R.id.fmhp_title_club_name)?.text?.isNotEmpty() == true }
        return main to page.requireView()
    }

    /** Hands what [opened] returned to [main], as the system does when it finishes. */
    private fun returnTo(main: Activity, opened: Activity, request: Intent) {
        // The opened screen must already be finishing, so its result code and intent have been
        // set.
        assertTrue(opened.isFinishing)
        // The original request intent is passed along so the result reaches the main screen's
        // handler for that request.
        shadowOf(main).receiveResult(request, shadowOf(opened).resultCode, shadowOf(opened).resultIntent)
    }

    @Test fun theDashboardShowsTheStoreItsMembersInStoreAndRecommendations() {
        val (_, page) = home()
        val texts = page.texts()
        assertEquals("Riverside Central", page.findViewById<TextView>(R.id.fmhp_title_club_name).text.toString())
        // The in-store count is read from the seeded members currently checked in at the default
        // store.
        assertEquals("在店人数2人", page.findViewById<TextView>(R.id.fmhp_title_instore_count).text.toString())
        assertTrue(texts.containsAll(listOf("热门团课", "热门私教", "Coach Li", "热门泳教", "热门课程包", "Pilates 10")))
        // Loading home stores the default store's id locally. The store-switch test expects this
        // id to change.
        assertEquals("2001", CSLocalRepo.curStoreId())
    }

    @Test fun pickingAnotherStoreReloadsHomeForIt() {
        val (main, page) = home()
        page.findViewById<View>(R.id.fmhp_title_club_name).tap()
        // awaitStart only returns the intent. The store list is built from that intent so its
        // result can be handed back to the main screen.
        val request = awaitStart(HomeStoreListActivity::class.java)
        val list = Robolectric.buildActivity(HomeStoreListActivity::class.java, request).setup().get()
        list.root().waitText("Riverside North")
        // The row's switch button picks the store and finishes the list.
        list.root().row("Riverside North").findViewById<View>(R.id.main_club_store_ex).tap()
        returnTo(main, list, request)
        idleUntil { page.findViewById<TextView>(R.id.fmhp_title_club_name).text.toString() == "Riverside North" }
        // The locally stored store id now belongs to the picked store.
        assertEquals("2002", CSLocalRepo.curStoreId())
    }

    @Test fun theClubAndAStoreShowTheirDetailsAndTheStoreCanBeCalled() {
        val (_, page) = home()
        page.findViewById<View>(R.id.fmhp_title_club_logo).tap()
        val club = follow(HomeClubDetailActivity::class.java)
        club.root().waitText("Riverside Fitness")
        assertTrue(club.root().texts().containsAll(listOf("Riverside Central", "Riverside North")))
        page.findViewById<View>(R.id.fmhp_title_club_name).tap()
        val list = follow(HomeStoreListActivity::class.java)
        list.root().waitText("Riverside North")
        list.root().row("Riverside North").tap()
        val store = follow(MainClubStoreDetailActivity::class.java)
        store.root().waitText("88 North Street")
        store.findViewById<View>(R.id.club_store_call).tap()
        // Calling the store must start a dial intent whose data is a tel URI with the store's
        // number.
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:021-5550202", dial.dataString)
    }

    @Test fun theMembersInTheStoreAreListed() {
        val (_, page) = home()
        page.findViewById<View>(R.id.fmhp_title_instore_count).tap()
        val online = follow(MainStoreOnlineListActivity::class.java)
        idleUntil { online.root().texts().any { it.contains("Chen") || it.contains("Zhou") } }
    }

    @Test fun theQrButtonOpensTheDoorCodePageForThisMember() {
        val (_, page) = home()
        val qr = page.findViewById<View>(R.id.fmhp_title_qrcode)
        // The QR button becomes visible only after home has loaded, so the test waits before
        // tapping.
        idleUntil { qr.visibility == View.VISIBLE }
        qr.tap()
        val web = awaitStart(ComWebActivity::class.java)
        assertEquals("开门码", web.getStringExtra("adsTitle"))
        val url = web.getStringExtra("adsUrl")!!
        // The door-code URL must carry the club id, the member id, source 1 and the access token
        // stored locally at sign-in.
        assertTrue(url, url.contains("qradmit/index.html?clubId=1001&memberId=3001&source=1&token=" + CSLocalRepo.tokenAccess()))
    }

    @Test fun aStoreActivityBannerOpensTheActivityPage() {
        val (_, page) = home()
        val banner = page.findViewById<View>(R.id.fmhp_store_activities_banner)
        // The banner counts as ready once its container is visible and at least one banner image
        // has been created.
        idleUntil { page.findViewById<View>(R.id.fmhp_store_activities_banner_container).visibility == View.VISIBLE
            && banner.all().any { it.id == R.id.item_main_home_banner_image_view } }
        // The tap goes to the image's parent, the banner item, rather than to the image itself.
        banner.all().first { it.id == R.id.item_main_home_banner_image_view }.parent.let { it as View }.tap()
        val web = awaitStart(ComWebActivity::class.java)
        assertEquals("7901", web.getStringExtra("activityId"))
        // The started page must carry the banner's activity id and a flag of 1.
        assertEquals(1, web.getIntExtra("flag", 0))
    }

    @Test fun theGuideShowsOnceAndStepsAwayOnTaps() {
        val (main, tab) = home()
        val overlay = { main.root().all().firstOrNull { it.id == R.id.bl_guide_page_content } }
        idleUntil { overlay() != null }
        // Lets layout finish so the widths and heights checked next are real.
        settle()
        assertTrue(overlay()!!.width > 0 && tab.findViewById<View>(R.id.tmp_block0).height > 0)   // a step shows beside the block it highlights
        // Each tap goes to the decor view's last, top-most child, which is the guide overlay.
        // Three taps pass through the guide until the overlay is gone.
        repeat(3) { (main.root() as ViewGroup).let { d -> d.getChildAt(d.childCount - 1).tap() } }
        assertEquals(null, overlay())
        // The guide records a count of 1 under the page's name in the NewbieGuide preferences. The
        // second main screen below runs after this count has been written.
        assertEquals(1, main.getSharedPreferences(NewbieGuide.PREFS_NAME, 0).getInt("FmMainHomePage", 0))
        // a second main screen (the next start) does not show it again
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = again.supportFragmentManager.fragments.filterIsInstance<FmMainHomePage>().single()
        idleUntil { page.view?.findViewById<TextView>(R.id.fmhp_title_club_name)?.text?.isNotEmpty() == true }
        assertEquals(null, again.root().all().firstOrNull { it.id == R.id.bl_guide_page_content })
    }

    @Test fun aRecommendedClassAndCoachOpenTheirDetails() {
        // Setting booked to 99 on every schedule makes each class full, so the recommended class
        // must show its status tag. The state's lock is held while the shared objects change.
        synchronized(Club.server.state) { Club.server.state.schedules.forEach { it.addProperty("booked", 99) } }   // every class full
        val (_, page) = home()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.item_fmph_grouplsn_status_tag).visibility)
        // The class name is read from the screen, so the test does not depend on which class comes
        // next on the schedule.
        val name = page.findViewById<TextView>(R.id.item_fmph_grouplsn_title).text.toString()   // the next class on the schedule
        page.row(name).tap()
        val lesson = follow(MainLGroupDetailActivity::class.java)
        lesson.root().waitText(name)
        page.row("Coach Li").tap()
        assertEquals(MainCoachDetailActivity::class.java.name, awaitStart(MainCoachDetailActivity::class.java).component!!.className)
    }

    @Test fun theStoreTilesNeedAValidCardFirst() {
        val (main, page) = home("13800138001")
        page.findViewById<View>(R.id.fmhp_store_func_reserve_grouplsn).tap()
        idleUntil { main.dialogTexts().contains("您无有效会籍卡，请先购买会籍卡") }
        // After the card dialog, no group-class list may have been started.
        assertEquals(null, nextStarted()?.takeIf { it.component?.className == MainLGroupListActivity::class.java.name })
        page.findViewById<View>(R.id.fmhp_store_func_buy).tap()
        awaitStart(MainBuyActivity::class.java)
    }

    @Test fun aCardHolderOpensGroupClassesAndLeave() {
        val (_, page) = home()
        page.findViewById<View>(R.id.fmhp_store_func_reserve_grouplsn).tap()
        awaitStart(MainLGroupListActivity::class.java)
        page.findViewById<View>(R.id.fmhp_store_func_leave).tap()
        // The leave screen must receive a non-empty list of the member's cards under "data".
        assertTrue(awaitStart(MainLeaveActivity::class.java).getParcelableArrayListExtra<android.os.Parcelable>("data")!!.isNotEmpty())
    }
}
