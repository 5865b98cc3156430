/*
 * Runs the long-term locker flows against Club.server's state: choosing an area and a locker and
 * ordering it, renewing a paid rental from the asset board, and refusing a locker that another
 * member paid for while the order screen stood open. Assertions read the server's orders and
 * memberLockers, not only the screens. The private helpers build on each other: open builds the
 * order screen and clears the purchase agreement, order then submits and waits for the new order's
 * id. agree must finish before any submit.
 */
package cn.welviren.customer.ui.home.other

import cn.welviren.customer.ClubTest
import cn.welviren.customer.all
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import cn.welviren.customer.ui.mine.MineAssetsBoardActivity
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import cn.welviren.customer.widget.CSBtmDialogPayView
import java.time.LocalDate
import club.backend.ZONE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Rent a long-term locker, renew it. */
class LockersTest : ClubTest() {

    /**
     * A getter, so each use reads Club.server.state afresh.
     */
    private val state get() = Club.server.state

    @Test fun aMemberPicksAnAreaAndALockerAndOrdersItUnpaid() {
        val main = signedIn("13900043001")
        val areas = Robolectric.buildActivity(MainLockerListActivity::class.java, MainLockerListActivity.obtain(main)).setup().get()
        idleUntil { areas.datas.isNotEmpty() }
        // The test takes whichever area the list puts first.
        views(areas.window.decorView, R.id.item_locker_s).first().tap()
        val pick = follow(MainlockerTActivity::class.java)
        idleUntil { pick.datas.isNotEmpty() }
        // Picks the locker whose type label reads A02; first throws if no row has it.
        views(pick.window.decorView, R.id.item_root).first { (it.findViewById<TextView>(R.id.locker_type)).text == "A02" }.tap()
        pick.findViewById<View>(R.id.bottom_btn_commit).tap()
        val order = follow(MainBLockerOrderActivity::class.java)
        agree(order)
        order.findViewById<View>(R.id.bottom_btn_commit).tap()
        // The pay sheet appearing shows that the order was created. It is never paid here.
        idleUntil { order.supportFragmentManager.fragments.any { it is CSBtmDialogPayView } }
        // The newest order is taken as this test's own, which holds only while no other order is
        // added meanwhile.
        val o = state.orders.last()
        assertEquals("A02", o.get("name").asString)
        assertEquals(0, o.get("orderStatus").asInt)
        assertEquals(60.0, o.get("actualAmount").asDouble, 0.001)
    }

    @Test fun aMemberRenewsHerLockerFromTheAssetBoard() {
        val main = signedIn("13900044001")
        // 810202 and 8102 are the locker and area ids put in the intent; paying the order lets the
        // board offer a renewal.
        val first = order(main, "810202", "8102")
        state.markPaid(first)
        val board = Robolectric.buildActivity(MineAssetsBoardActivity::class.java, MineAssetsBoardActivity.obtain(main)).setup().get()
        // Waiting for a visible renewal button means the board's list has loaded.
        idleUntil { views(board.window.decorView, R.id.item_main_asset_board_shower_renewal).any { it.visibility == View.VISIBLE } }
        views(board.window.decorView, R.id.item_main_asset_board_shower_renewal).first().tap()
        val renew = follow(MainBLockerOrderActivity::class.java)
        idleUntil { views(renew.findViewById(R.id.item_order_other_price), R.id.item_locker_name).isNotEmpty() }
        // The id sits on an inner view, so item() climbs to the list row itself before tapping.
        item(views(renew.findViewById(R.id.item_order_other_price), R.id.item_locker_name).first()).tap()   // the month's price
        // The period runs on from where the rental ends (the day after, in China's zone, which the app parses in).
        val from = listOf(30L, 31L).map { LocalDate.now(ZONE).plusDays(it).toString() }
        // Prefix matching lets a date still count when a time follows it in the same text.
        assertTrue(texts(renew.window.decorView).any { t -> from.any { t.startsWith(it) } })
        agree(renew)
        renew.findViewById<View>(R.id.bottom_btn_commit).tap()
        // The renewal counts as submitted once the newest order's id differs from the first
        // order's.
        idleUntil { state.orders.last().get("memberOrderId").asLong != first }
        val again = state.orders.last()
        // reletOrderId ties the renewal back to the order it extends.
        assertEquals(first.toString(), again.get("reletOrderId").asString)
        state.markPaid(again.get("memberOrderId").asLong)
        val held = state.memberLockers.single { it.get("lockerId").asString == "810202" }
        // With both periods paid, the held locker ends 60 days from today in ZONE. take(10) keeps
        // only the yyyy-MM-dd part of end.
        assertEquals(LocalDate.now(ZONE).plusDays(60), LocalDate.parse(held.get("end").asString.take(10)))
    }

    @Test fun aLockerTakenMeanwhileIsRefusedAndTheOrderScreenCloses() {
        // The other member's order is made first but paid only after the second screen has opened.
        // The locker therefore looks free when that screen loads and is taken by the time it
        // submits.
        val other = order(signedIn("13900043003"), "810302", "8103")
        val screen = open(signedIn("13900043002"), "810302", "8103")
        state.markPaid(other)
        screen.findViewById<View>(R.id.bottom_btn_commit).tap()
        idleUntil { screen.supportFragmentManager.fragments.any { it is CSDialogSingleBtnTip } }
        val tip = screen.supportFragmentManager.fragments.first { it is CSDialogSingleBtnTip } as CSDialogSingleBtnTip
        assertTrue(texts(tip.requireView()).any { "长租柜被占用" in it })
        tip.vBtnRight().tap()
        assertTrue(screen.isFinishing)
        // -1 is Activity.RESULT_OK, the result the screen leaves on closing.
        assertEquals(-1, shadowOf(screen).resultCode)
        // Exactly one order for 810302 remains, so the refused submit added none.
        assertEquals(1, state.orders.count { it.get("lockerId")?.asString == "810302" })
    }

    /** Opens the order screen of a locker as its area's list does, and agrees to the purchase terms. */
    private fun open(from: Activity, lockerId: String, areaId: String): MainBLockerOrderActivity {
        // Built directly with the ids an area's list would put in the intent, skipping the list
        // screens.
        val screen = Robolectric.buildActivity(MainBLockerOrderActivity::class.java,
            MainBLockerOrderActivity.obtain(from).putExtra("lockerId", lockerId).putExtra("areaId", areaId)).setup().get()
        agree(screen)
        return screen
    }

    /** Orders a locker through its order screen; returns the new order's id. */
    private fun order(from: Activity, lockerId: String, areaId: String): Long {
        val screen = open(from, lockerId, areaId)
        screen.findViewById<View>(R.id.bottom_btn_commit).tap()
        // mOrderId stays empty until the submit is answered. It is then parsed to a Long, so a
        // non-numeric id would throw here.
        idleUntil { screen.mOrderId.isNotEmpty() }
        return screen.mOrderId.toLong()
    }

    private fun agree(a: FragmentActivity) {
        idleUntil { a.supportFragmentManager.fragments.any { it is PrivacyAgreementDialog } }
        // Advances the main looper 7 seconds so the dialog's countdown is over before its button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        val d = a.supportFragmentManager.fragments.first { it is PrivacyAgreementDialog }
        d.requireView().findViewById<View>(R.id.tv_privacy_agreement_btn).tap()
    }

    private fun texts(v: View): List<String> = v.all().filterIsInstance<TextView>().map { it.text.toString() }.toList()


    /**
     * Climbs parents until reaching the direct child of a RecyclerView. v must lie inside a list,
     * or the cast fails at the first parent that is not a View.
     */
    private fun item(v: View): View = if (v.parent is RecyclerView) v else item(v.parent as View)
    /**
     * Every view under root with that id, in the order all() yields them.
     */
    private fun views(root: View, id: Int): List<View> = root.all().filter { it.id == id }.toList()
}
