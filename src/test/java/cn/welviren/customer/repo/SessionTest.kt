/*
 * Tests how the app keeps a member signed in. It checks the token refresh, the sign-out when a
 * refresh is refused, and the headers CSApiFactory adds to requests. DebuggerApp is a content
 * provider registered under CSDebuggerHelper.AUTHORITY, so the records the app inserts there land
 * in its list, each parsed from the "json" value into a CSNetworkEntity. Each test signs in its
 * own phone number and then changes the session on the server through Club.server.state. Login
 * state is read back through CSLocalRepo.
 */
package cn.welviren.customer.repo

import cn.welviren.customer.ClubTest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import cn.welviren.customer.Club
import cn.welviren.customer.R
import cn.welviren.customer.awaitStart
import cn.welviren.customer.idleUntil
import cn.welviren.customer.newProcess
import cn.welviren.customer.onWifi
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.signIn
import cn.welviren.customer.tap
import cn.welviren.customer.ui.login.LoginActivity
import cn.welviren.customer.ui.login.LoginMobileActivity
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.widget.CSLoginInputBlockView
import com.google.gson.Gson
import im.ashen1.debugger2.CSDebuggerHelper
import im.ashen1.debugger2.CSNetworkEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The companion debugger app, installed: it keeps each request the app records. */
class DebuggerApp : ContentProvider() {
    /**
     * Filled in on each insert and read by the test once sign-in has finished; only requests
     * recorded after the provider is registered appear here.
     */
    val requests = mutableListOf<CSNetworkEntity>()
    /**
     * Returns no Uri; recording the entity is all the insert does.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        null.also { requests += Gson().fromJson(values?.getAsString("json"), CSNetworkEntity::class.java) }
    override fun onCreate() = true
    /**
     * The other operations return null or 0, since the tests only read what was inserted.
     */
    override fun query(u: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/**
 * The ProviderInfo is added to the package manager so the authority resolves to this class. The
 * same info is passed to create, and the instance returned is the one the tests read. It must run
 * before signIn to record the sign-in's requests.
 */
internal fun debuggerRunning(): DebuggerApp {
    val app = RuntimeEnvironment.getApplication()
    val info = ProviderInfo().apply { authority = CSDebuggerHelper.AUTHORITY; name = DebuggerApp::class.java.name; packageName = app.packageName }
    shadowOf(app.packageManager).addOrUpdateProvider(info)
    return Robolectric.buildContentProvider(DebuggerApp::class.java).create(info).get()
}

/** The dialog the activity shows last, or null. */
internal fun AppCompatActivity.shownDialog(): DialogFragment? =
    supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true }

/** The token refresh, and the rules of CSApiFactory (token header, 401) and CSLocalRepo's login state. */
class SessionTest : ClubTest() {

    @Test
    fun anExpiredTokenIsRefreshedAndTheRequestStillSucceeds() {
        signIn("13900000501")
        awaitStart(MainActivity::class.java)
        val old = CSLocalRepo.tokenAccess()
        // The server stops accepting every token it handed out, so the next call gets a 401 and
        // CSApiFactory has to refresh.
        Club.server.state.expireTokens()
        // Called directly through CSApiFactory, without a screen, so the refresh happens inside
        // the request, which then still returns the member's data.
        val info = runBlocking { CSApiFactory.common.basicInfo() }
        assertTrue(info.isSucces())
        assertEquals("13900000501", info.getResponseData()?.mobile)
        assertNotEquals(old, CSLocalRepo.tokenAccess())
        assertTrue(CSLocalRepo.isLogin())
        // A second expiry in the same test must be refreshed again rather than sign the member
        // out.
        Club.server.state.expireTokens()                                               // and again, later
        assertTrue(runBlocking { CSApiFactory.common.basicInfo() }.isSucces())
        assertTrue(CSLocalRepo.isLogin())
    }

    @Test
    fun aRefusedRefreshSignsTheMemberOutAndTheLoginScreenKeepsThePhone() {
        signIn("13900000502")
        awaitStart(MainActivity::class.java)
        // With the refresh token gone too, the refresh itself is refused.
        Club.server.state.logout(CSLocalRepo.tokenAccess())      // the session and its refresh token are gone
        // A new MainActivity makes requests, and their 401 with no possible refresh leads to the
        // dialog.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { main.shownDialog()?.view?.findViewById<View>(R.id.dialog_base_button_right) != null }
        assertEquals("身份验证失效", main.shownDialog()!!.requireView().findViewById<android.widget.TextView>(R.id.dialog_base_title).text.toString())
        assertFalse(CSLocalRepo.isLogin())
        // Signing out leaves an empty token, not a stale one.
        assertEquals("", CSLocalRepo.tokenAccess())
        main.shownDialog()!!.requireView().findViewById<View>(R.id.dialog_base_button_right).tap()
        awaitStart(LoginActivity::class.java)
        // The login screen opened after sign-out still fills in the last phone number.
        val login = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        assertEquals("13900000502", login.findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile).inputView()?.text.toString())
    }

    @Test
    fun everyRequestCarriesTheTokenAndDeviceInfoButTheSmsCodeRequestNoToken() {
        // Registered before signIn, so the SMS request and the member info request are both
        // recorded.
        val debugger = debuggerRunning()
        signIn("13900000503")
        awaitStart(MainActivity::class.java)
        val sms = debugger.requests.first { it.path.endsWith("sms/getVerifyCodes") }
        val info = debugger.requests.first { it.path.endsWith("homepage/getCurrMemberInfo") }
        // The SMS code request is sent before any token exists, and it carries neither the token
        // header nor the cs-ignore-token header.
        assertFalse(sms.reqHeader.contains("Authorization") || sms.reqHeader.contains("cs-ignore-token"))
        // reqHeader holds the headers as "Name: value" text, so the check looks for the name
        // followed by a colon and a space.
        assertTrue(info.reqHeader.contains("Authorization: ") && info.reqHeader.contains("cs-sys-usr-info: "))
        assertTrue(info.params.contains("appId="))
    }
}
