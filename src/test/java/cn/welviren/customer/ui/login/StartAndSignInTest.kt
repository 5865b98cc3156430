package cn.welviren.customer.ui.login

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
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs J01 to J03: the first start, the privacy consent, signing in with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class StartAndSignInTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            Club.server
        }
    }

    @Before
    fun network() = onWifi()

    @After
    fun end() = newProcess()

    @Test
    fun theFirstStartShowsTheGuideWhoseEnterButtonOpensLogin() {
        val first = Robolectric.buildActivity(IndexActivity::class.java).setup()
        assertEquals(View.VISIBLE, first.get().findViewById<View>(R.id.index_guide).visibility)
        first.get().findViewById<View>(R.id.btn_guide_enter).performClick()
        awaitStart(LoginActivity::class.java)
        first.pause().stop().destroy()
        assertTrue(CSLocalRepo.installedFirst)
    }

    @Test
    fun theConsentIsAskedUntilGrantedAndThenKept() {
        val first = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val dialog = first.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        dialog.requireView().findViewById<View>(R.id.dialog_base_button_right).performClick()
        assertTrue(CSLocalRepo.installed)
        val second = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(second.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun theSmsCodeSignsTheMemberInAndOpensTheMainScreen() {
        signIn("13800138000")
        awaitStart(MainActivity::class.java)
        assertTrue(CSLocalRepo.isLogin())
        assertEquals("13800138000", CSLocalRepo.userMobile())
    }
}
