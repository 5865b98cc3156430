package cn.welviren.customer.ui.home.other

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.welviren.customer.Club
import cn.welviren.customer.R
import cn.welviren.customer.follow
import cn.welviren.customer.idleUntil
import cn.welviren.customer.newProcess
import cn.welviren.customer.onWifi
import cn.welviren.customer.signedIn
import cn.welviren.customer.tap
import cn.welviren.customer.ui.home.MainBLockerOrderActivity
import cn.welviren.customer.widget.CSBtmDialogPayView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs J43 and J44: rent a long-term locker, renew it. */
@RunWith(RobolectricTestRunner::class)
class LockersTest {
    companion object { @JvmStatic @BeforeClass fun startServer() { Club.server } }
    @Before fun network() = onWifi()
    @After fun end() = newProcess()

    private val state get() = Club.server.state

    @Test fun aMemberPicksAnAreaAndALockerAndOrdersItUnpaid() {
        val main = signedIn("13900043001")
        val areas = Robolectric.buildActivity(MainLockerListActivity::class.java, MainLockerListActivity.obtain(main)).setup().get()
        idleUntil { areas.datas.isNotEmpty() }
        views(areas.window.decorView, R.id.item_locker_s).first().tap()
        val pick = follow(MainlockerTActivity::class.java)
        idleUntil { pick.datas.isNotEmpty() }
        views(pick.window.decorView, R.id.item_root).first { (it.findViewById<TextView>(R.id.locker_type)).text == "A02" }.tap()
        pick.findViewById<View>(R.id.bottom_btn_commit).tap()
        val order = follow(MainBLockerOrderActivity::class.java)
        agree(order)
        order.findViewById<View>(R.id.bottom_btn_commit).tap()
        idleUntil { order.supportFragmentManager.fragments.any { it is CSBtmDialogPayView } }
        val o = state.orders.last()
        assertEquals("A02", o.get("name").asString)
        assertEquals(0, o.get("orderStatus").asInt)
        assertEquals(60.0, o.get("actualAmount").asDouble, 0.001)
    }

    private fun agree(a: FragmentActivity) {
        idleUntil { a.supportFragmentManager.fragments.any { it is cn.welviren.customer.util.dialog.PrivacyAgreementDialog } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        val d = a.supportFragmentManager.fragments.first { it is cn.welviren.customer.util.dialog.PrivacyAgreementDialog }
        d.requireView().findViewById<View>(R.id.tv_privacy_agreement_btn).tap()
    }

    private fun views(root: View, id: Int): List<View> =
        (if (root.id == id) listOf(root) else emptyList()) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), id) } } ?: emptyList())
}
