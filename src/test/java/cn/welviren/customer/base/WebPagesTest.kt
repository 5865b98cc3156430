/*
 * Tests the app's web screens. It covers the H5 page's JavaScript bridge, sharing a link or an
 * image from it, the events entry of the Mine tab, the mall's pay bridge and the agreement link on
 * the membership order page. Each bridge is taken from the shadow WebView by the name it was
 * registered under. It is called through fromPage on a separate thread, and the main looper is run
 * afterwards so the UI work the call posted is done before the asserts. What the app sends back to
 * a page is read from the last JavaScript the WebView evaluated. Dialogs and started screens are
 * waited for with idleUntil and follow from the shared support.
 */
package cn.welviren.customer.base

import android.Manifest
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.webkit.WebView
import cn.welviren.customer.*
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.dialog.CSShareWithPreviewBottomDialog
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.ui.MainBAgreementActivity
import cn.welviren.customer.ui.home.LddSmallActivity
import cn.welviren.customer.ui.home.MainBMembershipOrderActivity
import cn.welviren.customer.wxapi.WXEntryActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import im.ashen1.module.webbridge.JSBridgeInterface
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import org.robolectric.util.ReflectionHelpers
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream
import java.io.File

/** The H5 page and its bridge, the events page, an activity page, the mall, sharing from a page, the purchase agreement. */
class WebPagesTest : ClubTest() {

    private fun page(): ComWebActivity {
        CSLocalRepo.isInstalled(true)     // the member took the privacy consent at the first start
        // The default phone 13800138000, which the bridge test expects back as the member's
        // mobile.
        val main = signedIn()
        return Robolectric.buildActivity(ComWebActivity::class.java,
            ComWebActivity.obtain(main, "${Constants.BASE_DOMAIN_H5}protocolFiles/cionRule.html", "Coin rules")).setup().get()
    }

    /**
     * The bridge is looked up by the name the activity registered it under, and the cast fails if
     * that name holds another type.
     */
    private fun BaseWebActivity.bridge() = shadowOf(mWebView()).getJavascriptInterface("Bridge") as JSBridgeInterface

    /** The page calls the bridge on the WebView's own thread, not the main one; what the call throws there fails the test. */
    private fun <T> fromPage(call: () -> T): T {
        // Set by the worker thread; join makes sure it is written before it is read here.
        var result: Result<T>? = null
        Thread { result = runCatching(call) }.apply { start(); join() }
        // The condition already holds, so the loop never waits and only the final idle() runs,
        // which processes what the bridge call posted.
        idleUntil { true }
        // getOrThrow rethrows on the test thread what the call threw on its own thread, so the
        // failure reaches JUnit.
        return result!!.getOrThrow()
    }

    private fun shareDialog(p: ComWebActivity): CSShareWithPreviewBottomDialog {
        // The share dialog is posted by the bridge and opens later, and single fails if two are
        // open.
        idleUntil { p.supportFragmentManager.fragments.any { it is CSShareWithPreviewBottomDialog } }
        return p.supportFragmentManager.fragments.filterIsInstance<CSShareWithPreviewBottomDialog>().single()
    }

    @Test fun theBridgeGivesThePageTheMemberAndTokenAndTakesTitleAndClose() {
        val p = page()
        val usr = JSONObject(fromPage { p.bridge().usrInfo() })
        assertEquals("13800138000", usr.getString("mobile"))
        // The bridge has to hand the page the same access token the app keeps in CSLocalRepo.
        assertEquals(CSLocalRepo.tokenAccess(), JSONObject(fromPage { p.bridge().token() }).getString("token"))
        assertTrue(JSONObject(fromPage { p.bridge().sysInfo() }).getString("deviceInfo").startsWith("Android;"))
        fromPage { p.bridge().appTitleEnable(1) }
        // With appTitleEnable(1) the native title bar is hidden, and the page shows its own.
        assertEquals(View.GONE, p.titleBack().visibility)
        fromPage { p.bridge().setupBrightness("0.3") }
        // The string "0.3" from the page ends up as the window's brightness; exact float equality
        // holds because both sides parse the same literal.
        assertEquals(0.3f, p.window.attributes.screenBrightness)
        fromPage { p.bridge().closePage() }
        assertTrue(p.isFinishing)
    }

    @Test fun aLinkSharedByThePageGoesToWechatWithoutASaveButton() {
        val p = page()
        fromPage { p.bridge().share("link", "${Club.server.url}/activity/index.html?id=1", "Spring run") }
        val d = shareDialog(p)
        assertEquals(View.GONE, d.dialog!!.findViewById<View>(R.id.dialog_share_with_preview_btn_save_local).visibility)
        d.dialog!!.findViewById<View>(R.id.dialog_share_with_preview_btn_wechat).tap()
        // This reads Robolectric's ShadowLog, so it holds only while the app logs the share event
        // under the GsManager tag.
        assertTrue(ShadowLog.getLogsForTag("GsManager").any { it.msg.startsWith("event summary2021_share_wechat ") })
    }

    @Test fun anImageSharedByThePageIsPreviewedAndSavedToThePictures() {
        // Granted before the page opens, because saving the image writes to shared pictures
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val p = page()
        // A real 40x80 PNG; NO_WRAP keeps the Base64 free of line breaks, which would break the
        // data URL.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        fromPage { p.bridge().share("image", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), "") }
        val d = shareDialog(p)
        d.dialog!!.findViewById<View>(R.id.dialog_share_with_preview_btn_save_local).tap()
        idleUntil { lastToast()?.startsWith("已保存至: ") == true }
        // Whatever follows the toast's prefix is the saved file's path; a length above 0 shows the
        // image was written.
        assertTrue(File(lastToast()!!.removePrefix("已保存至: ")).length() > 0)
    }

    @Test fun theEventsEntryOfTheMineTabOpensTheMatchPageWhoseShareWaitsForThePage() {
        val main = signedIn()
        main.findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId = R.id.home_me
        // A lambda so that each poll looks the list up again, since the tab's list and its rows
        // appear only after loading; position 2 is the events entry.
        val grid = { main.findViewById<RecyclerView>(R.id.layout_fm_user_self_2nd_features_list)?.findViewHolderForAdapterPosition(2) }
        idleUntil { grid() != null }
        grid()!!.itemView.tap()
        val p = follow(ActiveWebActivity::class.java)
        assertEquals(Constants.BAST_ACTIVITY_MATCH_H5, p.adsUrl)
        // Sharing before the page has finished loading shows the loading toast instead of the
        // share dialog.
        p.titleBack().rightEle()!!.tap()
        assertEquals("网页正在加载中..", lastToast())
        fromPage { p.bridge().launchBindWechatUser("bound") }                  // the page binds the member's WeChat
        idleUntil { ReflectionHelpers.getField<Boolean>(p, "isLaunchBind") }  // through the mini program, which returns to the app
        // The mini program's answer comes back through WXEntryActivity, and after it the app calls
        // the page's callback named "bound".
        weChatAnswers(WXLaunchMiniProgram.Resp(), WXEntryActivity::class.java)
        idleUntil { shadowOf(p.mWebView()).lastEvaluatedJavascript?.startsWith("bound(") == true }
    }

    @Test fun theMallPaysThroughItsPartnerAndTellsThePageTheResult() {
        val main = signedIn()
        val mall = Robolectric.buildActivity(LddSmallActivity::class.java,
            LddSmallActivity.obtain(main).putExtra("adsUrl", Constants.mallKfCenterWeb)).setup().get()
        val pix = shadowOf(mall.mWebView()).getJavascriptInterface("PIX_JS_BRIDGE")
        // pixMallRequestOrderPay is found and invoked by reflection on whatever object the mall
        // registered, on the page's thread through fromPage.
        val pay = { order: String -> fromPage { pix.javaClass.getMethod("pixMallRequestOrderPay", String::class.java).apply { isAccessible = true }.invoke(pix, order) } }
        val toPage = { shadowOf(mall.mWebView()).lastEvaluatedJavascript }
        pay("""{"orderNumber":""}""")
        // An empty order number gets its fail result at once: fromPage's single idle is enough,
        // with no server round trip.
        assertTrue(toPage().contains("PIX_ORDER_PAY_RESULT_CALLBACK") && toPage().contains("\"result\":\"fail\""))
        pay("""{"orderNumber":"M-1001"}""")
        idleUntil { ReflectionHelpers.getField<Boolean>(mall, "isWechaPayLaunch") }     // WeChat was handed the prepay
        // The pay result arrives as a broadcast limited to the app's package, with code 0 for
        // success; the page then gets the order number back with success.
        mall.sendBroadcast(Intent("ldd.pay.action_result").setPackage(mall.packageName).putExtra("code", 0))
        idleUntil { toPage().contains("\"orderNumber\":\"M-1001\",\"result\":\"success\"") }
    }

    @Test fun thePurchaseAgreementOpensFromTheOrderPage() {
        val main = signedIn()
        val order = Robolectric.buildActivity(MainBMembershipOrderActivity::class.java,
            MainBMembershipOrderActivity.obtain(main).putExtra("cardId", "9001").putExtra("storeId", "2001")).setup().get()
        val agree = order.findViewById<TextView>(R.id.main_mem_order_agree)
        // The agreement text arrives from the server after the screen opens, and the clickable
        // link is built from it, so the test waits before looking for spans.
        idleUntil { ReflectionHelpers.getField<String>(order, "agreementText").isNotEmpty() }
        (agree.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).first().onClick(agree) }
        val text = follow(MainBAgreementActivity::class.java).findViewById<TextView>(R.id.agreement_context).text.toString()
        // The screen must show the seed's agreement word for word.
        assertEquals(Club.server.state.seed.get("agreement").asString, text)
    }
}
