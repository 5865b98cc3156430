/*
 * Each test drives app code or a system service through Robolectric shadows, then reads the result
 * where the system keeps it.
 */
package cn.welviren.customer.util

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.content.FileProvider
import cn.welviren.customer.*
import cn.welviren.customer.base.Constants
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.push.CSLddMemberPushIntentService
import com.igexin.sdk.message.GTTransmitMessage
import android.net.Uri
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

/** A push shown, location, analytics, the debugger's provider, the file provider. */
class DeviceServicesTest : ClubTest() {

    /**
     * A getter, so each use fetches the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test fun aPushedMessageIsShownAsANotification() {
        val service = Robolectric.buildService(CSLddMemberPushIntentService::class.java).create().get()
        service.onReceiveMessageData(app, GTTransmitMessage("""{"title":"Class moved","body":"HIIT now starts at 19:00."}""".toByteArray()))
        // single() fails unless exactly one notification was posted; its title and text come from
        // the JSON fields.
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Class moved", shadowOf(n).contentTitle)
        assertEquals("HIIT now starts at 19:00.", shadowOf(n).contentText)
    }

    @Test fun theHomePageLocatesTheMemberAndKeepsTheFix() {
        // Permission and GPS provider are set before signing in and before the fix is simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        signedIn()
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47 })
        // A latitude of 0 is taken as no fix yet; longitude, a float, is compared within 0.001.
        idleUntil { CSLocalRepo.latitude != 0f }
        assertEquals(121.47f, CSLocalRepo.longitude, 0.001f)
    }

    @Test fun analyticsEventsGoOutOnlyAfterTheConsent() {
        // Consent is off for the first event, which must leave nothing in the GsManager log; the
        // share after consent must log "event", its type, a space, then text naming poster-1.
        CSLocalRepo.isInstalled(false)
        CSAnalysis.event("ldd_event_test_before")
        CSLocalRepo.isInstalled(true)
        CSAnalysis.eventShare("poster-1")
        val logged = ShadowLog.getLogsForTag("GsManager").map { it.msg }
        assertTrue(logged.none { it.contains("ldd_event_test_before") })
        assertTrue(logged.any { it.startsWith("event ${CSAnalysis.EVENT_TYPE_SHARE} ") && it.contains("poster-1") })
    }

    @Test fun theDebuggerReadsTheAppsServerAddresses() {
        // !! fails the test if the debugger provider returns no cursor; use closes the cursor.
        app.contentResolver.query(Uri.parse("content://cn.welviren.customer.debugger/settings"), null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(Constants.BASE_DOMAIN, it.getString(it.getColumnIndexOrThrow("api")))
            assertTrue(it.getString(it.getColumnIndexOrThrow("api")).startsWith(Club.server.url))
        }
    }

    @Test fun aClosedScreenLeavesTheNetworkListeners() {
        val screen = Robolectric.buildActivity(cn.welviren.customer.ui.mine.setting.MineSettingActivity::class.java).setup()
        // Read by reflection inside a lambda, so each call sees the list as it is after the
        // lifecycle steps.
        val listeners = { org.robolectric.util.ReflectionHelpers.getStaticField<List<Any>>(cn.welviren.customer.util.common.NetStateBroadcast::class.java, "listenerList") }
        // setup() resumes the activity, so it must be listening by now and gone after destroy.
        assertTrue(screen.get() in listeners())
        screen.pause().stop().destroy()
        assertFalse(screen.get() in listeners())
    }

    @Test fun theFileProviderSharesAShareImageFromTheCache() {
        val file = File(app.cacheDir, "share/poster.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        val uri = FileProvider.getUriForFile(app, "cn.welviren.customer.fileprovider", file)
        assertEquals("cn.welviren.customer.fileprovider", uri.authority)
        // The first path segment, cache, is the name the provider's paths give the cache
        // directory.
        assertEquals("/cache/share/poster.jpg", uri.path)
        assertEquals("image/jpeg", app.contentResolver.getType(uri))
    }
}
