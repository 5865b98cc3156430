package cn.welviren.customer.ui.login

import android.view.View
import androidx.fragment.app.DialogFragment
import cn.welviren.customer.Club
import cn.welviren.customer.R
import cn.welviren.customer.awaitStart
import cn.welviren.customer.idleUntil
import cn.welviren.customer.nextStarted
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.signIn
import cn.welviren.customer.ui.index.IndexActivity
import cn.welviren.customer.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs J01 to J05: the first start, the privacy consent, signing in with an SMS code, the token refresh. */
@RunWith(RobolectricTestRunner::class)
class StartAndSignInTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            Club.server
        }
    }

    @Test
    fun theFirstStartShowsTheGuideWhoseEnterButtonOpensLogin() {
        val first = Robolectric.buildActivity(IndexActivity::class.java).setup()
        assertEquals(View.VISIBLE, first.get().findViewById<View>(R.id.index_guide).visibility)
        first.get().findViewById<View>(R.id.btn_guide_enter).performClick()
        awaitStart(LoginActivity::class.java)
        first.pause().stop().destroy()
        // a later start without a member skips the guide and goes to login
        val later = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        assertEquals(View.GONE, later.findViewById<View>(R.id.index_guide).visibility)
        awaitStart(LoginActivity::class.java)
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

    @Test
    fun aWrongCodeIsRefused() {
        signIn("13800138000") { "0000" }
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("手机号或验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(generateSequence { nextStarted() }.any { it.component?.className == MainActivity::class.java.name })
        assertFalse(CSLocalRepo.isLogin())
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheRequestGoesThrough() {
        signIn("13800138000")
        awaitStart(MainActivity::class.java)
        val before = CSLocalRepo.tokenAccess()
        Club.server.state.expireTokens()
        val info = runBlocking { CSApiFactory.common.basicInfo() }
        assertTrue(info.isSucces())
        assertNotEquals(before, CSLocalRepo.tokenAccess())
    }
}
