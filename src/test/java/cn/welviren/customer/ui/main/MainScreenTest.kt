/*
 * Checks the pop-ups MainActivity shows in turn across several launches on the same day, the
 * notification prompt and push alias, and the temporary-locker reminder. Each test seeds
 * Club.server.state inside synchronized(state) before signing in, then builds further MainActivity
 * instances to see what a later launch still shows. The helpers pick the newest fragment of a
 * type, gather texts recursively, and turn notifications off through the NotificationManager
 * shadow.
 */
package cn.welviren.customer.ui.main

import cn.welviren.customer.ClubTest
import android.app.NotificationManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import club.backend.fmt
import club.backend.obj
import club.backend.ZONE
import cn.welviren.customer.Club
import cn.welviren.customer.R
import cn.welviren.customer.idleUntil
import cn.welviren.customer.newProcess
import cn.welviren.customer.nextStarted
import cn.welviren.customer.onWifi
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.signedIn
import cn.welviren.customer.tap
import cn.welviren.customer.util.dialog.AdsMainDialog
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.dialog.CSDialogStandard4List
import cn.welviren.customer.util.dialog.receive.ReceiveCircleCoinDialog
import com.igexin.sdk.PushManager
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** MainActivity's daily pop-ups, the notification prompt and push alias, the temporary-locker reminder. */
class MainScreenTest : ClubTest() {

    /**
     * lastOrNull gives the newest fragment of type T, or null while none is added.
     */
    private inline fun <reified T> MainActivity.dialog(): T? = supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    /**
     * Depth-first: a view's own text comes first, then its children's texts in order.
     */
    private fun View.texts(): List<String> =
        (if (this is TextView) listOf(text.toString()) else emptyList()) +
            (if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList())

    private fun notificationsOff() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        .setNotificationsEnabled(false)

    @Test
    fun theDayStartsWithTheCoinsToCollectThenTheAdThenNothing() {
        val state = Club.server.state
        // Setting received to 0 on task 7501 leaves coins to collect. The change is made under the
        // state's lock.
        synchronized(state) { state.coinTasks.first { it.get("taskId").asInt == 7501 }.addProperty("received", 0) }
        val main = signedIn("13900000701")
        idleUntil { main.dialog<ReceiveCircleCoinDialog>()?.view != null }
        main.dialog<ReceiveCircleCoinDialog>()!!.requireView().findViewById<View>(R.id.tv_receive_dialog_btn).tap()
        // Collecting must raise the member's coins to at least 10.
        idleUntil { state.memberForPhone("13900000701").get("coins").asDouble >= 10.0 }
        // The second launch shows the ad, and the third shows neither the ad nor the coins.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { second.dialog<AdsMainDialog>() != null }
        val third = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(third.supportFragmentManager.fragments.none { it is AdsMainDialog || it is ReceiveCircleCoinDialog })
    }

    @Test
    fun theNotificationPromptOpensTheSettingsUntilRefusedAndThePushAliasIsBound() {
        // Notifications are turned off before sign-in, so the main screen asks to enable them.
        notificationsOff()
        val main = signedIn("13900000801")
        idleUntil { main.dialog<CSDialogStandard>()?.view != null }
        assertTrue(main.dialog<CSDialogStandard>()!!.requireView().texts().contains("开启推送通知"))
        main.dialog<CSDialogStandard>()!!.requireView().findViewById<View>(R.id.dialog_base_button_right).tap()
        // Drains started intents until one opens the app's notification settings.
        idleUntil { generateSequence { nextStarted() }.any { it.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS } }
        // The push SDK's private alias field must become CSLocalRepo's platform user id.
        idleUntil { ReflectionHelpers.getField<String>(PushManager.getInstance(), "alias") == CSLocalRepo.userIdPlatform() }

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { again.dialog<CSDialogStandard>()?.view != null }
        // The left button refuses, and after that a new launch no longer asks.
        again.dialog<CSDialogStandard>()!!.requireView().findViewById<View>(R.id.dialog_base_button_left).tap()
        val third = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(third.supportFragmentManager.fragments.none { it is CSDialogStandard })
    }

    @Test
    fun aTemporaryLockerInUseShowsTheFloatingReminderWithItsList() {
        val state = Club.server.state
        synchronized(state) {
            val locker = state.lockers.first()
            // Gives the member a type-2 locker that began an hour ago and ends in 8 hours, so it
            // is in use now. Its memberOrderId is empty.
            state.memberLockers += obj("memberLockerId" to 990901L, "memberId" to state.memberForPhone("13900000901").get("memberId").asString,
                "lockerId" to locker.get("lockerId").asLong, "memberOrderId" to "", "start" to LocalDateTime.now(ZONE).minusHours(1).fmt(),
                "end" to LocalDateTime.now(ZONE).plusHours(8).fmt(), "lockerType" to 2)
        }
        val main = signedIn("13900000901")
        idleUntil { main.findViewById<TextView>(R.id.main_comm_tmp_locker_floating_button) != null }
        val reminder = main.findViewById<TextView>(R.id.main_comm_tmp_locker_floating_button)
        // One in-use temporary locker gives a count of 1 in the label.
        assertEquals("临时柜:1个", reminder.text.toString())
        reminder.tap()
        idleUntil { main.dialog<CSDialogStandard4List>()?.view != null }
        val lockerNum = state.lockers.first().get("lockerNum").asString
        assertTrue(main.dialog<CSDialogStandard4List>()!!.requireView().texts().any { it.contains(lockerNum) })
        // Switching to the data tab hides the reminder.
        main.findViewById<View>(R.id.home_data).performClick()
        assertEquals(View.GONE, reminder.visibility)
    }
}
