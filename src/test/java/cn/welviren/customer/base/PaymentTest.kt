/*
 * Tests the checkout that a locker order ends in, against the club's server. lockerCheckout signs
 * in a new phone number, opens the locker order screen, accepts the privacy dialog, commits the
 * order and waits for the pay sheet. The WeChat test taps pay and waits for the server to record a
 * prepay. It then resumes the activity and expects the failure dialog, and expects the success
 * page only after the server marks the order paid and the WeChat callback arrives. The Alipay test
 * opens the result activity from a deep link instead. A third test recreates the screen and checks
 * that the pay sheet is gone. failed and texts find the failure dialog by the words it shows.
 */
package cn.welviren.customer.base

import cn.welviren.customer.ClubTest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.welviren.customer.Club
import cn.welviren.customer.R
import cn.welviren.customer.awaitStart
import cn.welviren.customer.follow
import cn.welviren.customer.idleUntil
import cn.welviren.customer.newProcess
import cn.welviren.customer.onWifi
import cn.welviren.customer.signedIn
import cn.welviren.customer.tap
import cn.welviren.customer.weChatAnswers
import cn.welviren.customer.ui.home.MainBLockerOrderActivity
import cn.welviren.customer.ui.home.OrderPaySuccessActivity
import cn.welviren.customer.ui.main.ApliyPayResultActivity
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The payment flow every purchase ends in, and the WeChat and Alipay result callbacks. */
class PaymentTest : ClubTest() {

    /**
     * A getter, so it goes through Club.server on each read; after Club.reset between tests it
     * gives the restarted server's state, not the old one.
     */
    private val state get() = Club.server.state

    @Test fun theSuccessPageOpensOnlyOnceTheBackendReportsTheOrderPaid() {
        weChatInstalled()
        val checkout = lockerCheckout("13900039001", "810103")
        val sheet = checkout.get().supportFragmentManager.fragments.filterIsInstance<CSBtmDialogPayView>().single()
        sheet.requireView().findViewById<TextView>(R.id.tv_pay).also { assertEquals("确认支付¥60.00", it.text.toString()) }.tap()
        // The server's order is looked up by the id the screen holds; its prepayId field appears
        // only once the app has asked for a prepay.
        val order = state.order(checkout.get().mOrderId)!!
        idleUntil { order.has("prepayId") }
        assertEquals(7, order.get("payTypeRequested").asInt)           // WeChat's app pay; the stand-in never pays it
        checkout.pause().resume()                                      // back from WeChat: the app asks the backend
        // The failure dialog shows that the check made on resume has come back, and that the
        // server reported the order unpaid.
        idleUntil { failed(checkout.get()) }
        // This drains the started-Activity queue until it finds an OrderPaySuccessActivity, and
        // null means none was queued. It consumes every intent it reads, so the follow below sees
        // only starts made after this point.
        assertNull(generateSequence { cn.welviren.customer.nextStarted() }.firstOrNull { it.component?.className == OrderPaySuccessActivity::class.java.name })

        // The server is marked paid before WeChat's answer arrives, because the callback alone
        // does not open the success page. An errCode of 0 is the SDK's success code.
        state.markPaid(order.get("memberOrderId").asLong)
        weChatAnswers(PayResp().apply { errCode = 0 }, WXPayEntryActivity::class.java)   // WeChat hands its result back
        val success = follow(OrderPaySuccessActivity::class.java)
        // Only "60" is checked, the same amount the pay sheet offered as 60.00.
        assertTrue(success.findViewById<TextView>(R.id.order_pay_success_price).text.contains("60"))
        assertTrue(checkout.get().isFinishing)
    }

    /**
     * The pay sheet is dismissed without paying, and the Alipay result link reports an error code.
     * The app must still ask the backend, and the order keeps orderStatus 0.
     */
    @Test fun theAlipayReturnAsksTheBackendAndAnUnpaidOrderFails() {
        val checkout = lockerCheckout("13900076001", "810104")
        checkout.get().supportFragmentManager.fragments.filterIsInstance<CSBtmDialogPayView>().single().dismiss()
        Robolectric.buildActivity(ApliyPayResultActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("club-pay://pay?errCode=1000&errStr=cancel"))).setup()
        idleUntil { failed(checkout.get()) }
        assertEquals(0, state.order(checkout.get().mOrderId)!!.get("orderStatus").asInt)
    }

    /**
     * recreate destroys and rebuilds the activity as a rotation would, and settle gives restored
     * fragments 100 ms to reappear.
     */
    @Test fun turningTheScreenWithThePaySheetOpenClosesTheSheet() {
        val checkout = lockerCheckout("13900039002", "810102")
        checkout.recreate()
        cn.welviren.customer.settle()
        assertTrue(checkout.get().supportFragmentManager.fragments.none { it is CSBtmDialogPayView })
    }

    /** A member fresh to the club orders [lockerId] through the locker's order screen, which then offers the pay sheet. */
    private fun lockerCheckout(phone: String, lockerId: String): ActivityController<MainBLockerOrderActivity> {
        // A new phone number per call means a new member, and the order's price is checked as
        // 60.00 above.
        val main = signedIn(phone)
        val c = Robolectric.buildActivity(MainBLockerOrderActivity::class.java,
            MainBLockerOrderActivity.obtain(main).putExtra("lockerId", lockerId).putExtra("areaId", "8101")).setup()
        val a = c.get()
        idleUntil { a.supportFragmentManager.fragments.any { it is PrivacyAgreementDialog } }
        // Moves the main looper's clock 7 s on, so that delayed tasks posted by the screen or the
        // dialog run before the agreement button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        a.supportFragmentManager.fragments.first { it is PrivacyAgreementDialog }.requireView().findViewById<View>(R.id.tv_privacy_agreement_btn).tap()
        // Each tap advances the clock 1 s first, so FastClickController does not drop this tap,
        // which follows the last one.
        a.findViewById<View>(R.id.bottom_btn_commit).tap()
        // It waits for the confirm label on tv_pay, not merely for the sheet to exist, since that
        // label is what the WeChat test then taps and checks.
        idleUntil { a.supportFragmentManager.fragments.any { it is CSBtmDialogPayView && it.view?.findViewById<TextView>(R.id.tv_pay)?.text?.startsWith("确认支付") == true } }
        return c
    }

    /**
     * A dialog whose view is not created yet gives null, and null == true is false, so it counts
     * as not failed.
     */
    private fun failed(a: FragmentActivity) = a.supportFragmentManager.fragments.any { f ->
        f is CSDialogSingleBtnTip && f.view?.let { texts(it).contains("支付失败") } == true }

    /** A WeChat client that answers weixin:// links (the SDK still finds no signed client, so nothing is paid). */
    private fun weChatInstalled() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val wx = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        pm.addActivityIfNotPresent(wx)
        pm.getInternalMutablePackageInfo(wx.packageName).signatures = arrayOf(Signature("00"))   // not WeChat's own
        pm.addIntentFilterForActivity(wx, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("weixin") })
    }

    /**
     * It walks the tree depth-first and collects the text of every TextView, so a title and a
     * message anywhere in the dialog are both searched.
     */
    private fun texts(v: View): List<String> = (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())
}
