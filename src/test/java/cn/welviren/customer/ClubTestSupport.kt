package cn.welviren.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import club.backend.ClubServer
import com.bumptech.glide.request.target.ViewTarget
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowNetworkInfo
import cn.welviren.customer.ui.login.LoginMobileActivity
import cn.welviren.customer.ui.login.LoginMobileVerifyActivity
import cn.welviren.customer.widget.CSLoginInputBlockView
import cn.welviren.customer.widget.CSVerifyCodeView
import cn.welviren.customer.util.FastClickController
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSPageChangeListener
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.main.MainActivity
import android.widget.TextView
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import com.tencent.mm.opensdk.modelbase.BaseResp

/** The club's server stand-in, started before the app reads its base URLs, on the same port for the whole run. */
object Club {
    private var current: ClubServer? = null
    val server: ClubServer get() = current ?: ClubServer.start().also { current = it }

    /** Starts it again from the seed on the same port, so that no test sees what another changed. */
    fun reset() {
        val old = current ?: return
        old.stop()
        current = ClubServer.start(port = old.url.substringAfterLast(':').toInt())
    }
}

/**
 * What every test class of the app does around its tests: the club's server is up before the app reads its base URLs,
 * the device is on Wi-Fi, and each test ends as a process would ([newProcess]).
 */
@RunWith(RobolectricTestRunner::class)
abstract class ClubTest {
    companion object { @JvmStatic @BeforeClass fun startServer() { Club.server } }
    @Before fun network() = onWifi()
    @After fun end() = newProcess()
}

/** Runs the main looper (and lets background requests finish) until [done] holds. */
fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
    val until = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < until) { "timed out waiting" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))   // timers and delays move on too
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** This view and every view under it. */
internal fun View.all(): Sequence<View> =
    sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())

/** Lets 100 ms pass on the main looper: what a list needs to lay out the rows it was just given. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** The Intent WeChat sends back to the app's [entry] (wxapi.WXPayEntryActivity or WXEntryActivity), checksum and all, as the SDK reads it. */
fun weChatAnswers(resp: BaseResp, entry: Class<out Activity>) {
    val content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
    val intent = Intent(RuntimeEnvironment.getApplication(), entry).putExtras(Bundle().also { resp.toBundle(it) })
        .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0)
        .putExtra("_mmessage_appPackage", "com.tencent.mm")
        .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0, "com.tencent.mm"))
    Robolectric.buildActivity(entry, intent).setup()
}

/** The next Activity the app started, or null. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Waits until the app starts an Activity of [cls]; returns its Intent. */
fun awaitStart(cls: Class<out Activity>, timeoutMs: Long = 30_000): Intent {
    var intent: Intent? = null
    idleUntil(timeoutMs) {
        intent = generateSequence { nextStarted() }.firstOrNull { it.component?.className == cls.name }
        intent != null
    }
    return intent!!
}

/** Waits for the app to start an Activity of [cls] and opens it as the system would. */
fun <T : Activity> follow(cls: Class<T>, timeoutMs: Long = 30_000): T =
    Robolectric.buildActivity(cls, awaitStart(cls, timeoutMs)).setup().get()

/** The device is on Wi-Fi (Robolectric's default network has no type name, which every request sends). */
fun onWifi() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
        true, NetworkInfo.State.CONNECTED)
    ReflectionHelpers.setField(info, "mTypeName", "WIFI")
    shadowOf(cm).setActiveNetworkInfo(info)
}

/** Signs [phone] in as a member would: phone number, agreement, the SMS code from the server's outbox. */
fun signIn(phone: String = "13800138000", code: (String) -> String = { Club.server.state.lastCode(it)!! }) {
    onWifi()
    val mobile = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
    mobile.findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile).inputView().setText(phone)
    mobile.findViewById<View>(R.id.acb_agree).performClick()
    mobile.findViewById<View>(R.id.btn_login_next).tap()
    val verify = follow(LoginMobileVerifyActivity::class.java)
    verify.findViewById<CSVerifyCodeView>(R.id.login_verify_code).setText(code(phone))
    verify.findViewById<View>(R.id.btn_login_next_ldd).tap()
}

/**
 * Each test makes a new Application and restarts the clock, but the JVM keeps static state: forget what a new process
 * would not know (Glide's view-tag flag, which the new Application's onCreate sets again, the last accepted tap). When
 * the test ends ([testEnds]), also the old Application's preferences, the token retry count and whether MainActivity
 * is showing, and the club's server starts from its seed again. Before that, the app's requests still under way finish
 * (or are cancelled): run on, they would reach the next test, where a 401 from the restarted server clears its token.
 */
fun newProcess(testEnds: Boolean = true) {
    if (testEnds) (ReflectionHelpers.getStaticField<Retrofit?>(CSApiFactory::class.java, "retrofit")?.callFactory() as? OkHttpClient)?.dispatcher?.let { calls ->
        // A result reaches the main looper, where the app may start its next request: wait until none is under way
        // once the looper has run what came in last.
        val quiet = { calls.runningCallsCount() + calls.queuedCallsCount() == 0 }
        val settled = { quiet() && run { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); quiet() } }
        runCatching { idleUntil(10_000, settled) }
        calls.cancelAll()
        runCatching { idleUntil(5_000, settled) }
        calls.cancelAll()
    }
    ReflectionHelpers.setStaticField(ViewTarget::class.java, "isTagUsedAtLeastOnce", false)
    ReflectionHelpers.setStaticField(FastClickController::class.java, "lastClickTime", 0L)
    ReflectionHelpers.setField(CSToast, "layoutInflater", null)
    if (!testEnds) return
    CSLocalRepo.commonSharedPreference = null
    ReflectionHelpers.setStaticField(CSApiFactory::class.java, "retryAuthCount", 1)
    ReflectionHelpers.setStaticField(CSPageChangeListener::class.java, "isMainActivityActive", false)
    Club.reset()
}

/** Signs [phone] in and opens the main screen that the sign-in starts. */
fun signedIn(phone: String = "13800138000"): MainActivity {
    signIn(phone)
    return follow(MainActivity::class.java)
}

/** A user's tap: a second after the last one (FastClickController drops quicker ones), then the main looper runs. */
fun View.tap() {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The text of the last toast (CSToast shows its own view). */
fun lastToast(): String? = ShadowToast.getLatestToast()?.view
    ?.findViewById<TextView>(R.id.block_common_toast_textview)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
