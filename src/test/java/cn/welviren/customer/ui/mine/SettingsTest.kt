/*
 * Walks the settings screen, reached from the fourth entry of the mine tab's grid, and the account
 * screens under it. Each test checks effects on the device (cache files, CSLocalRepo login data)
 * or on the server state (members, issued codes, feedback). settings signs in and opens
 * MineSettingActivity. row picks a settings entry by position, which the tests use as 0 account, 1
 * feedback, 2 cache, 3 update check, 4 and 5 web pages. manage and feedback build on settings.
 * item waits until a position is bound, and dialogButton reads a button from the newest dialog
 * fragment.
 */
package cn.welviren.customer.ui.mine

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.*
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.login.LoginActivity
import cn.welviren.customer.ui.mine.setting.MineSettingActivity
import cn.welviren.customer.ui.mine.setting.MineSettingFeedbackActivity
import cn.welviren.customer.ui.mine.setting.MineSettingManageActivity
import cn.welviren.customer.ui.mine.setting.MineSettingMobileActivity
import cn.welviren.customer.widget.CSStandardRowBlock
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Settings, my account (change phone, log out, delete), feedback, the upgrade check by hand. */
class SettingsTest : ClubTest() {

    /**
     * A getter, so each use reads Club.server.state again and follows the state of the current
     * test.
     */
    private val state get() = Club.server.state
    private fun member(phone: String) = state.members.first { it.get("mobile").asString == phone }

    private fun RecyclerView.item(i: Int): View {
        idleUntil { findViewHolderForAdapterPosition(i) != null }
        // Safe to dereference, because idleUntil has already seen a holder bound at this position.
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * last() takes the most recently added dialog fragment when several are attached, and it
     * throws when none is.
     */
    private fun FragmentActivity.dialogButton(id: Int) =
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView().findViewById<TextView>(id)

    /** The mine tab's grid, fourth entry: settings. */
    private fun settings(phone: String = "13800138000"): MineSettingActivity {
        val main = signedIn(phone)
        main.findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId = R.id.home_me
        // item(3) needs an adapter, which the features list only gets once the tab has been set
        // up.
        idleUntil { main.findViewById<RecyclerView>(R.id.layout_fm_user_self_2nd_features_list)?.adapter != null }
        main.findViewById<RecyclerView>(R.id.layout_fm_user_self_2nd_features_list).item(3).tap()
        return follow(MineSettingActivity::class.java)
    }

    private fun row(s: MineSettingActivity, i: Int) = s.findViewById<RecyclerView>(R.id.tmp_list).item(i)
    private fun manage(phone: String) = settings(phone).let { row(it, 0).tap(); follow(MineSettingManageActivity::class.java) }

    @Test fun clearingTheCacheEmptiesItAndShowsTheNewSize() {
        // A 300 KiB file is written before settings opens, so the cache size shown at first
        // includes it.
        val junk = File(RuntimeEnvironment.getApplication().cacheDir, "junk.bin").apply { writeBytes(ByteArray(300 * 1024)) }
        val s = settings()
        // A lambda, so each call reads the row's text again after the list rebinds.
        val size = { (row(s, 2).findViewById<CSStandardRowBlock>(R.id.amp_btn_mobile_container).eleEnd()!!.text.toString()) }
        val before = size()
        row(s, 2).tap()
        // The right button of the confirmation dialog carries out the clearing.
        s.dialogButton(R.id.dialog_base_button_right).tap()
        assertFalse(junk.exists())
        // Only checks that the shown size changed, not which value it now shows.
        assertNotEquals(before, size())
    }

    @Test fun checkingForUpdatesByHandSaysThisIsTheLatestVersion() {
        val s = settings()
        row(s, 3).tap()
        // The toast comes after the server's answer, hence the wait instead of an immediate check.
        idleUntil { lastToast() == "已是最新版本" }
    }

    @Test fun theAgreementAndThePrivacyPolicyOpenAsWebPages() {
        val s = settings()
        // Pairs each row position with the URL constant it must open; every pass taps the row and
        // follows a new web activity.
        for ((i, url) in listOf(4 to Constants.H5_AGREEMENT, 5 to Constants.H5_PLOLIY)) {
            row(s, i).tap()
            val page = follow(ComWebActivity::class.java)
            // Checks that the constant itself points at the test server, so the page is loaded
            // from there.
            assertTrue(url.startsWith(Club.server.url))
            assertEquals(url, page.adsUrl)
        }
    }

    @Test fun thePhoneIsChangedInTwoStepsAndTheMemberSignsInAgain() {
        val old = "13911110002"; val new = "13911110003"
        val m = manage(old)
        m.findViewById<View>(R.id.setting_mag_row_phone).tap()
        val verify = follow(MineSettingMobileActivity::class.java)
        // The right button of the first dialog is tapped so the check of the old phone can go on.
        verify.dialogButton(R.id.dialog_base_button_right).tap()
        verify.findViewById<View>(R.id.cv_phone_reset_countdown).tap()
        // lastCode reads the code the server issued for a phone, and it stays null until the
        // request arrives.
        idleUntil { state.lastCode(old) != null }
        verify.findViewById<EditText>(R.id.et_phone_reset_code).setText(state.lastCode(old))
        verify.findViewById<View>(R.id.bottom_btn_commit).tap()
        // The second step is a new MineSettingMobileActivity, started by the first one.
        val change = follow(MineSettingMobileActivity::class.java)
        change.findViewById<EditText>(R.id.et_phone_reset_phone).setText(new)
        change.findViewById<View>(R.id.cv_phone_reset_countdown).tap()
        idleUntil { state.lastCode(new) != null }
        change.findViewById<EditText>(R.id.et_phone_reset_code).setText(state.lastCode(new))
        change.findViewById<View>(R.id.bottom_btn_commit).tap()
        // After the change the app opens login. The local repo keeps the new mobile but is no
        // longer logged in.
        awaitStart(LoginActivity::class.java)
        assertTrue(state.members.any { it.get("mobile").asString == new })
        assertEquals(new, CSLocalRepo.userMobile())
        assertFalse(CSLocalRepo.isLogin())
    }

    @Test fun theNewPhoneMustDifferBeFreeAndComeWithItsCode() {
        val main = signedIn("13800138001")
        // Builds the screen straight at step 2, where a new phone is entered, without going
        // through verification.
        val change = Robolectric.buildActivity(MineSettingMobileActivity::class.java, MineSettingMobileActivity.obtain(main, 2)).setup().get()
        val phone = change.findViewById<EditText>(R.id.et_phone_reset_phone)
        val code = change.findViewById<EditText>(R.id.et_phone_reset_code)
        phone.setText("13800138001")
        change.findViewById<View>(R.id.cv_phone_reset_countdown).tap()
        // Checked right away, with no wait: a phone equal to the current one is refused before any
        // request is sent.
        assertEquals("当前手机号与原手机号相同哦~无需修改", lastToast())
        phone.setText("13800138002")
        change.findViewById<View>(R.id.cv_phone_reset_countdown).tap()
        // The server refuses a phone that another member already uses, so the toast comes later.
        idleUntil { lastToast() == "该手机号已注册" }
        phone.setText("13911119999")
        change.findViewById<View>(R.id.cv_phone_reset_countdown).tap()
        idleUntil { state.lastCode("13911119999") != null }
        // Picks a code that always differs from the issued one: "4321" when the server issued
        // "1234", and "1234" otherwise.
        code.setText(if (state.lastCode("13911119999") == "1234") "4321" else "1234")
        change.findViewById<View>(R.id.bottom_btn_commit).tap()
        idleUntil { lastToast() == "验证码错误" }
        // After the refused attempts, neither the local mobile nor the server's members have
        // changed.
        assertEquals("13800138001", CSLocalRepo.userMobile())
        assertTrue(state.members.none { it.get("mobile").asString == "13911119999" })
    }

    @Test fun loggingOutEndsTheSessionAndOpensLogin() {
        val m = manage("13800138002")
        m.findViewById<View>(R.id.bottom_btn_commit).tap()
        m.dialogButton(R.id.dialog_base_button_right).tap()
        awaitStart(LoginActivity::class.java)
        assertFalse(CSLocalRepo.isLogin())
        // Logging out also empties the stored access token.
        assertEquals("", CSLocalRepo.tokenAccess())
    }

    @Test fun deletingTheAccountWaitsFiveSecondsThenForgetsTheMemberHere() {
        val m = manage("13800138003")
        // A TestScheduler replaces the computation scheduler, so the countdown moves only when the
        // test advances this clock.
        val clock = TestScheduler()
        // Must be installed before the tap, so the countdown subscribes on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            m.findViewById<View>(R.id.setting_del_account).tap()
            // The same button is tapped twice: the first tap starts the countdown, and the second,
            // after the countdown ends, deletes the account.
            val delete = m.dialogButton(R.id.dialog_base_button_left)
            delete.tap()
            // The dialog is still attached right after the first tap, because deletion is held
            // back while the countdown runs.
            assertFalse(m.supportFragmentManager.fragments.none { it is DialogFragment })   // still counting down
            // Six seconds is more than the five-second countdown.
            clock.advanceTimeBy(6, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()                         // the countdown ends on the main thread
            delete.tap()
            // Runs main-looper tasks posted up to two seconds ahead, before waiting for login to
            // start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            awaitStart(LoginActivity::class.java)
            // The local mobile is emptied, so the device no longer remembers the member.
            assertEquals("", CSLocalRepo.userMobile())
        } finally { RxJavaPlugins.reset() }
    }

    private fun feedback(): MineSettingFeedbackActivity = settings().let { row(it, 1).tap(); follow(MineSettingFeedbackActivity::class.java) }

    @Test fun feedbackIsSentWithItsPhotoPutToTheBucket() {
        val f = feedback()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The first cell of the upload list opens the picture picker.
        f.findViewById<RecyclerView>(R.id.acgde_upload_list).item(0).tap()
        val gallery = awaitStart(PictureSelectorActivity::class.java)
        val photo = File(f.cacheDir, "fb.jpg").apply { writeBytes(ByteArray(1024) { 7 }) }
        // Returns RESULT_OK to the feedback activity with an intent built by the picker's own
        // putIntentResult, holding the 1024-byte file.
        shadowOf(f).receiveResult(gallery, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { realPath = photo.path; path = photo.path })))
        f.findViewById<EditText>(R.id.feedback_des).setText("The shower on floor 2 is cold.")
        // The count before sending; after sending it must be exactly one more.
        val sent = state.feedback.size
        f.findViewById<View>(R.id.bottom_btn_commit).tap()
        idleUntil { f.isFinishing }
        val last = state.feedback.last()
        assertEquals(sent + 1, state.feedback.size)
        assertEquals("The shower on floor 2 is cold.", last.get("content").asString)
        // The picture's URL points at the server's /oss/ path, which shows the photo was uploaded
        // before the feedback was sent.
        assertTrue(last.get("picUrl").asString.contains("${Club.server.url}/oss/"))
    }

    @Test fun feedbackWithoutADescriptionIsNotSent() {
        val f = feedback()
        val sent = state.feedback.size
        // An empty description is refused on the device, so the toast is checked at once and the
        // server count stays the same.
        f.findViewById<View>(R.id.bottom_btn_commit).tap()
        assertEquals("请详细描述您的问题，我们将为你排忧解难", lastToast())
        assertEquals(sent, state.feedback.size)
    }
}
