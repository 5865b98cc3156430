/*
 * Places locker orders through the locker order screen, then checks the order list and the order
 * detail against the server state: tab contents, the pay sheet, zero-amount confirmation,
 * cancelling, contract signing and lockers taken by another member. order drives
 * MainBLockerOrderActivity and returns the id the server assigned. page switches the list's pager
 * to a status tab and waits for its fragment. statuses, views, texts and item read visible
 * statuses, views by id, all texts, and the list row around a view. Between placing an order and
 * viewing it, tests edit the server state, for example with markPaid or by moving startTime back.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.ClubTest
import cn.welviren.customer.all
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.welviren.customer.Club
import cn.welviren.customer.R
import cn.welviren.customer.follow
import cn.welviren.customer.fragment.self.order.FmMyOrderAllFragment
import cn.welviren.customer.idleUntil
import cn.welviren.customer.lastToast
import cn.welviren.customer.newProcess
import cn.welviren.customer.onWifi
import cn.welviren.customer.signedIn
import cn.welviren.customer.tap
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.ui.home.MainBLockerOrderActivity
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSStandardBlockTitle
import club.backend.ZONE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** My orders (tabs, pay a pending order, confirm a zero-amount one) and an order's detail (cancel, sign a missing contract). */
@Config(qualifiers = "h1600dp")   // a screen tall enough to lay out every order of the list
class OrdersTest : ClubTest() {

    private val state get() = Club.server.state

    @Test fun myOrdersShowAPendingOrderUnderItsTabsAndItsPayButtonOffersThePaySheet() {
        val main = signedIn("13900040001")
        order(main, "810201", "8102")
        val list = Robolectric.buildActivity(MyMainOrderListActivity::class.java, MyMainOrderListActivity.obtain(main)).setup().get()
        // The pending order appears under all (-1) and unpaid (0), and page 1, the paid tab, shows
        // no status.
        assertEquals(listOf("待付款"), statuses(page(list, -1)))
        assertEquals(listOf("待付款"), statuses(page(list, 0)))
        assertEquals(emptyList<String>(), statuses(page(list, 1)))
        // The all page shows the amount due of 60.00, which the pay sheet must repeat.
        assertTrue(texts(page(list, -1).requireView()).contains("应付金额:¥60.00"))
        // single() requires exactly one status button on the page: the pending order's pay button.
        views(page(list, -1).requireView(), R.id.tv_my_order_btn_status).single().tap()
        idleUntil { list.supportFragmentManager.fragments.any { it is CSBtmDialogPayView && it.view?.let { v -> texts(v).contains("确认支付¥60.00") } == true } }
        val sheet = list.supportFragmentManager.fragments.filterIsInstance<CSBtmDialogPayView>().single().requireView()
        sheet.findViewById<View>(R.id.rl_zfb).tap()
        sheet.findViewById<View>(R.id.tv_pay).tap()                   // Alipay chosen: Alipay's app is asked for, not WeChat's
        // No such app is installed under Robolectric, so the tip dialog saying it is missing is
        // the expected result.
        assertTrue(list.supportFragmentManager.fragments.any { it is CSDialogSingleBtnTip && texts(it.requireView()).contains("您未安装支付宝") })
        list.findViewById<CSStandardBlockTitle>(R.id.cs_main_buy_title).rightEle().tap()   // the order-type filter: membership cards only
        // The filter is a PopupWindow, not a fragment, so it is reached through the shadow
        // application's latest popup.
        val menu = shadowOf(list.application).latestPopupWindow.contentView
        idleUntil { menu.all().any { (it as? TextView)?.text == "会籍卡" } }
        // item climbs from the label to its list row, and the row is what selects the filter.
        item(menu.all().first { (it as? TextView)?.text == "会籍卡" }).tap()
        menu.findViewById<View>(R.id.tv_btn_order_pop_que).tap()
        // A locker order is not a membership-card order, so filtering leaves the all page with no
        // statuses.
        idleUntil { statuses(page(list, -1)).isEmpty() }
    }

    @Test fun aZeroAmountOrderIsConfirmedWithoutPaying() {
        val main = signedIn("13900040002")
        val id = order(main, "810101", "8101")
        state.order(id)!!.addProperty("actualAmount", 0.0)           // a fully discounted order
        val list = Robolectric.buildActivity(MyMainOrderListActivity::class.java, MyMainOrderListActivity.obtain(main)).setup().get()
        val all = page(list, -1)
        views(all.requireView(), R.id.tv_my_order_btn_status).single().tap()
        // With nothing to pay, the button opens a confirm dialog in the page's child fragment
        // manager instead of the pay sheet.
        val confirm = all.childFragmentManager.fragments.filterIsInstance<CSDialogStandard>().single()
        assertTrue(texts(confirm.requireView()).contains("本单需支付0元，确认提交订单吗？"))
        confirm.vBtnRight().tap()
        // Confirming moves the order to paid without any payment step.
        idleUntil { statuses(all) == listOf("已付款") }
        assertEquals(4, state.order(id)!!.get("paymentType").asInt)
    }

    @Test fun anOrderIsCancelledFromItsDetail() {
        val main = signedIn("13900041001")
        val id = order(main, "810201", "8102")
        val list = Robolectric.buildActivity(MyMainOrderListActivity::class.java, MyMainOrderListActivity.obtain(main)).setup().get()
        // Tapping the order's row opens its detail.
        item(views(page(list, -1).requireView(), R.id.tv_my_order_orderName).single()).tap()
        val detail = follow(MineOrderDetailActivity::class.java)
        idleUntil { detail.findViewById<View>(R.id.amod_order_button_container).visibility == View.VISIBLE }
        idleUntil { detail.findViewById<TextView>(R.id.amod_topay_count_down).text.startsWith("剩余5") }   // 5x minutes: an hour from the order, on the club's clock
        detail.findViewById<View>(R.id.amod_order_btn_cancel_order).tap()
        // The right button of the confirm dialog carries out the cancel, after which the detail
        // finishes.
        detail.supportFragmentManager.fragments.filterIsInstance<CSDialogStandard>().single().vBtnRight().tap()
        idleUntil { detail.isFinishing }
        assertEquals(6, state.order(id)!!.get("orderStatus").asInt)
    }

    @Test fun aPaidOrderWhoseContractIsUnsignedOpensTheSignPageFromItsDetail() {
        val main = signedIn("13900041003")
        val id = order(main, "810301", "8103")
        // Marked paid before the store demands a contract, so the paid order exists without one.
        state.markPaid(id)
        val o = state.order(id)!!
        state.store(o.get("storeId").asString)!!.add("eContractTypes", com.google.gson.JsonArray().apply { add(o.get("type").asInt) })  // the store asks for one since
        val detail = Robolectric.buildActivity(MineOrderDetailActivity::class.java,
            MineOrderDetailActivity.obtain(main, id.toString(), MineOrderType.LOCKER, 0)).setup().get()
        val sign = detail.findViewById<View>(R.id.amod_order_complement_signed)
        // The button to sign the missing contract appears only after the detail has loaded.
        idleUntil { sign.visibility == View.VISIBLE }
        sign.tap()
        // The web activity's WebView must have loaded the sign page for this order id, with
        // edit=0.
        assertTrue(shadowOf(follow(AccessCheckWebActivity::class.java).mWebView()).lastLoadedUrl.endsWith("/protocol/sign.html?orderId=$id&edit=0"))
    }

    @Test fun anOrderPaidMeanwhileCannotBeCancelled() {
        val main = signedIn("13900041002")
        val id = order(main, "810203", "8102")
        val detail = Robolectric.buildActivity(MineOrderDetailActivity::class.java,
            MineOrderDetailActivity.obtain(main, id.toString(), MineOrderType.LOCKER, 0)).setup().get()
        idleUntil { detail.findViewById<View>(R.id.amod_order_button_container).visibility == View.VISIBLE }
        // Paid on the server after the detail has shown the order as unpaid, so the screen is out
        // of date when cancel is tapped.
        state.markPaid(id)
        detail.findViewById<View>(R.id.amod_order_btn_cancel_order).tap()
        detail.supportFragmentManager.fragments.filterIsInstance<CSDialogStandard>().single().vBtnRight().tap()
        idleUntil { lastToast() == "只有待付款订单可以取消" }                // 90027
        assertFalse(detail.isFinishing)
        // The server keeps the paid status, so the refused cancel changed nothing.
        assertEquals(1, state.order(id)!!.get("orderStatus").asInt)
    }

    @Test fun aLapsedOrderShowsCancelledAndALockerTakenSinceCannotBePaid() {
        // Another member orders locker 810301 first, the same locker that this member orders as
        // taken.
        val other = order(signedIn("13900040003"), "810301", "8103")
        val main = signedIn("13900040004")
        val lapsed = order(main, "810201", "8102")
        val taken = order(main, "810301", "8103")
        // Moves the order's start 31 minutes back on the club's clock (ZONE), in the server's date
        // format.
        state.order(lapsed)!!.addProperty("startTime", LocalDateTime.now(ZONE).minusMinutes(31).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        // Paying the other member's order makes the locker of taken occupied.
        state.markPaid(other)
        val list = Robolectric.buildActivity(MyMainOrderListActivity::class.java, MyMainOrderListActivity.obtain(main)).setup().get()
        val all = page(list, -1)
        assertEquals(listOf("待付款", "已取消"), statuses(all))           // 80017: unpaid orders lapse after 30 minutes
        idleUntil { all.lockerUseStatuses[taken] == 1 }                  // the locker's state, asked for as its row shows
        // The lapsed order shows no button, so exactly one visible button is left: taken's.
        views(all.requireView(), R.id.tv_my_order_btn_status).single { it.visibility == View.VISIBLE }.tap()
        // Paying is refused with a plain dialog saying the long-term locker is occupied.
        idleUntil { ShadowDialog.getLatestDialog()?.let { d -> d.isShowing && texts(d.window!!.decorView).any { "长租柜被占用" in it } } == true }
    }

    @Test fun eachUnpaidLockerOrderPaysOnItsOwnLockersState() {
        val other = order(signedIn("13900040005"), "810302", "8103")
        val main = signedIn("13900040006")
        order(main, "810302", "8103")                                     // taken once the other member pays: the lower row
        order(main, "810202", "8102")                                     // free: the top row
        state.markPaid(other)
        val list = Robolectric.buildActivity(MyMainOrderListActivity::class.java, MyMainOrderListActivity.obtain(main)).setup().get()
        val all = page(list, -1)
        // Waits until the locker state of both orders has been fetched, so the pay button acts on
        // known states.
        idleUntil { all.lockerUseStatuses.size == 2 }
        // The first visible button belongs to the top row, the free locker, so the pay sheet opens
        // even though the lower row's locker is taken.
        views(all.requireView(), R.id.tv_my_order_btn_status).first { it.visibility == View.VISIBLE }.tap()
        idleUntil { list.supportFragmentManager.fragments.any { it is CSBtmDialogPayView } }
    }

    /** A locker order placed through the locker's order screen; returns its id. */
    private fun order(from: Activity, lockerId: String, areaId: String): Long {
        val screen = Robolectric.buildActivity(MainBLockerOrderActivity::class.java,
            MainBLockerOrderActivity.obtain(from).putExtra("lockerId", lockerId).putExtra("areaId", areaId)).setup().get()
        // The agreement dialog appears on its own after the screen starts, and must be accepted
        // before the order can be committed.
        idleUntil { screen.supportFragmentManager.fragments.any { it is PrivacyAgreementDialog } }
        // Seven seconds of main-looper time pass before the agreement button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        screen.supportFragmentManager.fragments.first { it is PrivacyAgreementDialog }.requireView().findViewById<View>(R.id.tv_privacy_agreement_btn).tap()
        screen.findViewById<View>(R.id.bottom_btn_commit).tap()
        // mOrderId is filled in once the server replies; toLong throws if the id is not numeric.
        idleUntil { screen.mOrderId.isNotEmpty() }
        return screen.mOrderId.toLong()
    }

    /** The page of the order list for an order status (-1 all, 0 unpaid, 1 paid, 7 refunded), once it has loaded. */
    private fun page(list: FragmentActivity, status: Int): FmMyOrderAllFragment {
        // The tab index is the status's position in the list. For example, status 1 selects tab 2
        // and status -1 selects tab 0.
        list.findViewById<ViewPager2>(R.id.main_class_pager).setCurrentItem(listOf(-1, 0, 1, 7).indexOf(status), false)   // its tab
        // Each page fragment carries its status in the "type" argument, and single() requires
        // exactly one per status.
        val f = list.supportFragmentManager.fragments.filterIsInstance<FmMyOrderAllFragment>().single { it.arguments?.getInt("type") == status }
        // Returns only once otherDatas has entries and the fragment's view exists.
        idleUntil { f.otherDatas.isNotEmpty() && f.view != null }
        return f
    }

    /**
     * Only visible status labels are kept, so rows whose status is hidden do not count.
     */
    private fun statuses(f: FmMyOrderAllFragment) = views(f.requireView(), R.id.tv_my_order_status).filter { it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() }

    /**
     * Recurses up the parents to the direct child of a RecyclerView, which is the row that handles
     * taps.
     */
    private fun item(v: View): View = if (v.parent is RecyclerView) v else item(v.parent as View)
    private fun views(root: View, id: Int) = root.all().filter { it.id == id }.toList()
    private fun texts(v: View) = v.all().filterIsInstance<TextView>().map { it.text.toString() }.toList()
}
