package cn.welviren.customer.base

import android.Manifest
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import cn.welviren.customer.Club
import cn.welviren.customer.R
import cn.welviren.customer.idleUntil
import cn.welviren.customer.lastToast
import cn.welviren.customer.newProcess
import cn.welviren.customer.onWifi
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.signedIn
import cn.welviren.customer.tap
import cn.welviren.customer.util.dialog.CSShareWithPreviewBottomDialog
import im.ashen1.module.webbridge.JSBridgeInterface
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream
import java.io.File

/** Jobs J72 (the generic H5 page and its native bridge) and J75 (sharing or saving from an H5 page). */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    companion object { @JvmStatic @BeforeClass fun startServer() { Club.server } }
    @Before fun network() = onWifi()
    @After fun end() = newProcess()

    private fun page(): ComWebActivity {
        val main = signedIn()
        return Robolectric.buildActivity(ComWebActivity::class.java,
            ComWebActivity.obtain(main, "${Constants.BASE_DOMAIN_H5}protocolFiles/cionRule.html", "Coin rules")).setup().get()
    }

    private fun ComWebActivity.bridge() = shadowOf(mWebView()).getJavascriptInterface("Bridge") as JSBridgeInterface

    /** The page calls the bridge on the WebView's own thread, not the main one. */
    private fun <T> fromPage(call: () -> T): T {
        var result: T? = null
        Thread { result = call() }.apply { start(); join() }
        idleUntil { true }
        return result!!
    }

    private fun shareDialog(p: ComWebActivity): CSShareWithPreviewBottomDialog {
        idleUntil { p.supportFragmentManager.fragments.any { it is CSShareWithPreviewBottomDialog } }
        return p.supportFragmentManager.fragments.filterIsInstance<CSShareWithPreviewBottomDialog>().single()
    }

    @Test fun theBridgeGivesThePageTheMemberAndTokenAndTakesTitleAndClose() {
        val p = page()
        val usr = JSONObject(fromPage { p.bridge().usrInfo() })
        assertEquals("13800138000", usr.getString("mobile"))
        assertEquals(CSLocalRepo.tokenAccess(), JSONObject(fromPage { p.bridge().token() }).getString("token"))
        assertTrue(JSONObject(fromPage { p.bridge().sysInfo() }).getString("deviceInfo").startsWith("Android;"))
        fromPage { p.bridge().appTitleEnable(1) }
        assertEquals(View.GONE, p.titleBack().visibility)
        fromPage { p.bridge().closePage() }
        assertTrue(p.isFinishing)
    }

    @Test fun aLinkSharedByThePageGoesToWechatWithoutASaveButton() {
        val p = page()
        fromPage { p.bridge().share("link", "${Club.server.url}/activity/index.html?id=1", "Spring run") }
        val d = shareDialog(p)
        assertEquals(View.GONE, d.dialog!!.findViewById<View>(R.id.dialog_share_with_preview_btn_save_local).visibility)
        d.dialog!!.findViewById<View>(R.id.dialog_share_with_preview_btn_wechat).tap()
        assertTrue(ShadowLog.getLogsForTag("GsManager").any { it.msg.startsWith("event summary2021_share_wechat ") })
    }

    @Test fun anImageSharedByThePageIsPreviewedAndSavedToThePictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val p = page()
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        fromPage { p.bridge().share("image", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), "") }
        val d = shareDialog(p)
        d.dialog!!.findViewById<View>(R.id.dialog_share_with_preview_btn_save_local).tap()
        idleUntil { lastToast()?.startsWith("已保存至: ") == true }
        assertTrue(File(lastToast()!!.removePrefix("已保存至: ")).length() > 0)
    }
}
