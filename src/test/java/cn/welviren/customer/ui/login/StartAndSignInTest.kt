/*
 * Covers the way from a start to the main screen: the first-run guide, the privacy consent kept in
 * CSLocalRepo, signing in with the SMS code issued by Club.server, the splash ad on later starts,
 * the debug-only sign-in, and a deep link routed through the proxy activity. Each test builds
 * activities with Robolectric and checks which activity was started next through awaitStart or
 * follow, along with the flags CSLocalRepo keeps. CSLocalRepo.isInstalledFirst(true) is called
 * before IndexActivity is built whenever a later start is meant rather than the first.
 */
package cn.welviren.customer.ui.login

import cn.welviren.customer.ClubTest
import android.view.View
import androidx.fragment.app.DialogFragment
import cn.welviren.customer.Club
import cn.welviren.customer.R
import cn.welviren.customer.awaitStart
import cn.welviren.customer.onWifi
import cn.welviren.customer.newProcess
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.signIn
import cn.welviren.customer.ui.index.IndexActivity
import cn.welviren.customer.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import android.content.Intent
import android.net.Uri
import androidx.viewpager2.widget.ViewPager2
import cn.welviren.customer.follow
import cn.welviren.customer.idleUntil
import cn.welviren.customer.lastToast
import cn.welviren.customer.nextStarted
import cn.welviren.customer.tap
import cn.welviren.customer.repo.debuggerRunning
import cn.welviren.customer.ui.mine.order.MyMainOrderListActivity
import cn.welviren.customer.ui.route.CSRouteProxyActivity
import cn.welviren.customer.widget.CSLoginInputBlockView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start, the privacy consent, signing in, the debug sign-in, a link opened at start. */
class StartAndSignInTest : ClubTest() {

    @Test
    fun theFirstStartShowsTheGuideWhoseEnterButtonOpensLogin() {
        // setup() runs create, start and resume, so the guide's visibility is already set when it
        // is checked.
        val first = Robolectric.buildActivity(IndexActivity::class.java).setup()
        assertEquals(View.VISIBLE, first.get().findViewById<View>(R.id.index_guide).visibility)
        first.get().findViewById<View>(R.id.btn_guide_enter).performClick()
        awaitStart(LoginActivity::class.java)
        // installedFirst is asserted only after the index screen has been torn down.
        first.pause().stop().destroy()
        assertTrue(CSLocalRepo.installedFirst)
    }

    @Test
    fun theConsentIsAskedUntilGrantedAndThenKept() {
        val first = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // single() also asserts that the first launch shows exactly one dialog.
        val dialog = first.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        dialog.requireView().findViewById<View>(R.id.dialog_base_button_right).performClick()
        assertTrue(CSLocalRepo.installed)
        val second = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A second login screen shows no dialog, because the consent is now stored.
        assertTrue(second.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun theSmsCodeSignsTheMemberInAndOpensTheMainScreen() {
        signIn("13800138000")
        awaitStart(MainActivity::class.java)
        assertTrue(CSLocalRepo.isLogin())
        assertEquals("13800138000", CSLocalRepo.userMobile())
    }

    @Test
    fun aWrongSmsCodeIsRefused() {
        // Sends the server's last code for the phone plus one, kept to four digits: 0420 becomes
        // 0421 and 9999 becomes 0000, so the code never matches.
        signIn("13800138001") { phone -> "%04d".format((Club.server.state.lastCode(phone)!!.toInt() + 1) % 10000) }
        idleUntil { lastToast() == "手机号或验证码错误" }
        // generateSequence drains every started intent until nextStarted returns null, and none
        // may target MainActivity.
        assertTrue(generateSequence { nextStarted() }.none { it.component?.className == MainActivity::class.java.name })
        assertFalse(CSLocalRepo.isLogin())
    }

    @Test
    fun aLaterStartSignedInShowsTheSplashAdWhoseSkipOpensTheMainScreen() {
        signIn("13900000101")
        awaitStart(MainActivity::class.java)
        // Marks the install as not first, so IndexActivity takes the later-start path instead of
        // showing the guide.
        CSLocalRepo.isInstalledFirst(true)
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        // Once the logo is gone, the ad layout must be showing.
        idleUntil { index.findViewById<View>(R.id.ai_logo).visibility == View.GONE }
        assertEquals(View.VISIBLE, index.findViewById<View>(R.id.layout_ad).visibility)
        index.findViewById<View>(R.id.ads_tv_count_down).tap()
        awaitStart(MainActivity::class.java)
        assertTrue(index.isFinishing)
    }

    @Test
    fun aLaterStartSignedOutGoesToLoginEvenWhenSkipIsTappedAtOnce() {
        CSLocalRepo.isInstalledFirst(true)
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        // Skip is tapped right after setup, before any ad has loaded.
        index.findViewById<View>(R.id.ads_tv_count_down).tap()
        awaitStart(LoginActivity::class.java)
    }

    @Test
    fun theDebugSignInNeedsNoCodeButShowsOnlyWhileTheDebuggerRuns() {
        val plain = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        // assertNotEquals accepts both gone and invisible.
        assertNotEquals(View.VISIBLE, plain.findViewById<View>(R.id.btn_sus).visibility)
        // The flag is set first, and a fresh screen is then built that should show the button.
        debuggerRunning()
        val mobile = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        // Only the mobile number is typed; no SMS code is entered.
        mobile.findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile).inputView().setText("13900000104")
        assertEquals(View.VISIBLE, mobile.findViewById<View>(R.id.btn_sus).visibility)
        mobile.findViewById<View>(R.id.btn_sus).tap()
        awaitStart(MainActivity::class.java)
        assertEquals("13900000104", CSLocalRepo.userMobile())
    }

    @Test
    fun aLinkOpenedAtStartReachesItsScreenThroughTheRouteProxy() {
        signIn("13800138002")
        awaitStart(MainActivity::class.java)
        CSLocalRepo.isInstalledFirst(true)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lddmem://launcher/mine/orders?indexTab=2"))
        val app = RuntimeEnvironment.getApplication()
        // The manifest must resolve this link to IndexActivity.
        assertEquals(IndexActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // setClass pins the component while the intent keeps the link's data.
        Robolectric.buildActivity(IndexActivity::class.java, link.setClass(app, IndexActivity::class.java)).setup()
        follow(CSRouteProxyActivity::class.java)
        val orders = follow(MyMainOrderListActivity::class.java)
        // indexTab=2 in the link selects the pager's third page.
        assertEquals(2, orders.findViewById<ViewPager2>(R.id.main_class_pager).currentItem)
    }
}
