/*
 * Drives the mine tab and the profile screen under Robolectric against the club server, whose
 * shared state (Club.server.state) seeds the data and is read back to check what the app sent.
 * member looks a seeded member up by phone. mineTab signs in and switches the bottom navigation to
 * the mine tab. openProfile builds on mineTab by tapping the nickname and following the profile
 * activity it starts. Each helper waits with idleUntil for data from the server before handing the
 * screen on, so tests act only on loaded views.
 */
package cn.welviren.customer.ui.mine

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.*
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.ui.mine.profile.MineProfileActivity
import cn.welviren.customer.widget.CSStandardRowBlock
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.*
import org.junit.Assert.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** The mine tab, and editing my profile (the avatar uploaded through the OSS helper). */
class MineTest : ClubTest() {

    /**
     * Matches on the mobile field; first throws NoSuchElementException when no member has that
     * phone, so every phone used here must already be seeded in the server state.
     */
    private fun member(phone: String) = Club.server.state.members.first { it.get("mobile").asString == phone }

    private fun mineTab(phone: String): MainActivity = signedIn(phone).also { main ->
        main.findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId = R.id.home_me
        // Selecting home_me only switches tabs. The nickname is filled in after the server
        // answers, so non-empty text is the sign that the tab has loaded.
        idleUntil { main.findViewById<TextView>(R.id.layout_fm_user_self_2nd_tv_nickname)?.text?.isNotEmpty() == true }
    }

    private fun openProfile(phone: String): MineProfileActivity {
        mineTab(phone).findViewById<View>(R.id.layout_fm_user_self_2nd_tv_nickname).tap()
        // Edits start only once userData holds the member's name, which shows that the profile's
        // request has come back.
        return follow(MineProfileActivity::class.java).also { p -> idleUntil { !p.userData.memberName.isNullOrEmpty() } }
    }

    @Test fun theMineTabShowsTheMembersNameAndAssetsAndOpensTheProfile() {
        // Seeds one order with orderStatus 0 under this member's id before the tab loads, so the
        // tab can count it. The write is made while holding the state object's monitor.
        synchronized(Club.server.state) { Club.server.state.orders += club.backend.obj("memberId" to member("13800138000").get("memberId").asString, "orderStatus" to 0) }
        val main = mineTab("13800138000")
        idleUntil { main.window.decorView.all().any { (it as? TextView)?.text?.toString() == "1笔待付" } }   // the unpaid order's badge
        assertEquals(member("13800138000").get("nickName").asString,
            main.findViewById<TextView>(R.id.layout_fm_user_self_2nd_tv_nickname).text.toString())
        // Only the leading digit is checked, so the label that follows can change without breaking
        // the test.
        assertTrue(main.findViewById<TextView>(R.id.mine_membership).text.toString().startsWith("1"))
        // The avatar is a second way into the profile, besides the nickname that openProfile taps.
        main.findViewById<View>(R.id.layout_fm_user_self_2nd_avatar).tap()
        follow(MineProfileActivity::class.java)
    }

    @Test fun theProfileSavesANewNameAndAnAvatarPutToTheBucket() {
        val phone = "13911110001"
        val profile = openProfile(phone)
        // Granted through the shadow application, so the avatar picker is not held up by a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        profile.findViewById<View>(R.id.mine_p_avatar).tap()
        // single() requires exactly one dialog fragment: the bottom menu that the avatar tap
        // opened.
        val menu = profile.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        val items = menu.requireView().findViewById<RecyclerView>(R.id.layout_pw_btm_list_recycler_view)
        // List items are bound after layout, so the view holder at position 2 can be null until
        // the looper has run.
        idleUntil { items.findViewHolderForAdapterPosition(2) != null }
        items.findViewHolderForAdapterPosition(2)!!.itemView.tap()      // from the gallery
        // the gallery hands back the picture the member chose
        val photo = File(profile.cacheDir, "avatar.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // Feeds the written file straight to the picker's result listener, as a gallery selection
        // would. realPath and path both point at the 2048-byte file.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { realPath = photo.path; path = photo.path }))
        // The upload has finished once memberPic begins with the server's URL, because the stored
        // picture address is then on that server.
        idleUntil { profile.userData.memberPic?.startsWith(Club.server.url) == true }
        // eleEndEdit is nullable, and !! makes the test fail at once if the nick row has no edit
        // field.
        profile.findViewById<CSStandardRowBlock>(R.id.mine_p_nick).eleEndEdit()!!.setText("Runner Ann")
        profile.userData.memberBirthday = "642873600000"                   // 1990-05-17 picked in Beijing time, as the date picker gives it
        profile.findViewById<View>(R.id.bottom_btn_save).tap()
        // A successful save finishes the activity, so isFinishing is the signal that the server
        // accepted the update.
        idleUntil { profile.isFinishing }
        assertEquals("修改成功", lastToast())
        assertEquals("Runner Ann", member(phone).get("nickName").asString)
        // A fresh profile activity loads from the server again, so its birthday row shows the
        // stored value rather than what the first screen held in memory.
        val again = org.robolectric.Robolectric.buildActivity(MineProfileActivity::class.java).setup().get()
        idleUntil { again.findViewById<CSStandardRowBlock>(R.id.mine_p_birthday).eleEnd()!!.text.toString() == "1990.05.17" }
        val avatar = member(phone).get("avatar").asString
        // Fetches the bytes behind the stored avatar URL and compares them with the 2048 bytes
        // written, showing the upload kept the content unchanged.
        assertArrayEquals(photo.readBytes(), URL(avatar).readBytes())
    }

    @Test fun anEmptyNameIsNotSaved() {
        val profile = openProfile("13800138003")
        profile.findViewById<CSStandardRowBlock>(R.id.mine_p_nick).eleEndEdit()!!.setText("")
        // No wait follows the tap: the empty name is refused on the device, and the toast is shown
        // before any request is made.
        profile.findViewById<View>(R.id.bottom_btn_save).tap()
        assertEquals("昵称不能为空哦~", lastToast())
        assertFalse(profile.isFinishing)
    }
}
