/*
 * Answers a web page's JS bridge with device and screen info, the locally stored user profile and
 * token, and analytics events, and can close the hosting activity. Share, brightness, title,
 * fullscreen and bind requests are turned into typed values and passed to open hooks that do
 * nothing here, so a subclass must override them to act. The companion sends the host's lifecycle
 * to the page through javascript: URLs.
 */
package cn.welviren.customer.util.web

import android.os.Build
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.CSAnalysis
import cn.welviren.customer.util.CSStatusBarUtil
import cn.welviren.customer.util.CSSysUtil

import im.ashen1.module.webbridge.JSBridgeInterface
import im.ashen1.module.webbridge.ShareType
import im.ashen1.module.webbridge.WBSysInfoBean
import im.ashen1.module.webbridge.WBToken
import im.ashen1.module.webbridge.WBUsrInfo
import im.ashen1.module.webbridge.WBWechatUserInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

open class LddMemJSInterface(
        private val webView: WebView
) : JSBridgeInterface() {

    /**
     * Created on first use and runs on the main thread, where WebView methods such as url must be
     * called.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.Main + Job()) }

    /**
     * 生命周期绑定
     */
    companion object {
        /**
         * Call from the host's matching lifecycle callbacks; each value loads one URL calling the
         * same-named nativeBridge function in the page.
         */
        fun attachLifeCycle(webView: WebView, lifecycle: CSLifeCycle) {
            when (lifecycle) {
                CSLifeCycle.CREATED -> webView.loadUrl("javascript:nativeBridge.nativeLifecycleOnCreated()")
                CSLifeCycle.RESUME -> webView.loadUrl("javascript:nativeBridge.nativeLifecycleOnResume()")
                CSLifeCycle.PAUSE -> webView.loadUrl("javascript:nativeBridge.nativeLifecycleOnPause()")
                CSLifeCycle.STOP -> webView.loadUrl("javascript:nativeBridge.nativeLifecycleOnStop()")
                CSLifeCycle.DESTROY -> webView.loadUrl("javascript:nativeBridge.nativeLifecycleOnDestroy()")
            }
        }
    }

    override fun targetWebView(): WebView {
        return webView
    }

    /**
     * Only an AppCompatActivity context is finished; with any other context the request is
     * ignored.
     */
    override fun eventClosePage() {
        if (webView.context is AppCompatActivity)
            (webView.context as AppCompatActivity).finish()
    }

    /**
     * Forwards to eventShareExtend, which is empty here, so sharing needs a subclass override.
     */
    override fun eventShare(type: ShareType, content: String, extra: String) {
        eventShareExtend(type, content, extra)
    }

    //预留扩展，实现界面分享等等
    open fun eventShareExtend(type: ShareType, content: String, extra: String) {
    }

    /**
     * Empty ids are dropped, and an empty extras object is sent as null.
     */
    override fun eventNativeAnalysisWithEvent(eventId: String, extraMap: JSONObject) {
        if (eventId.isNotEmpty()) {
            CSAnalysis.event(eventId, if (extraMap.length() > 0) extraMap else null)
            // This event also starts a duration timer, but only while the page URL contains
            // yearReport.
            if (eventId == "summary2021_index_page_checknow") {
                scope.launch {
                    if (webView.url?.contains("yearReport") == true) {
                        CSAnalysis.eventDurBegin("summary2021_duration", null)
                    }
                }
            }
        }
    }

    override fun executeSysInfo(): WBSysInfoBean {
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        val model = Build.MODEL
        val netType = CSSysUtil.networkConnectTypeName(webView.context)
        // Sections are split by semicolons and device fields by commas, e.g.
        // Android;maker,brand,model;network;appVersion.
        val deviceInfo = "Android;$manufacturer,$brand,$model;$netType;${CSSysUtil.appVersionInfo(webView.context)}"
        val screenWidth = CSSysUtil.getScreenSizeWidth(webView.context)
        val screenHeight = CSSysUtil.getScreenSizeHeight(webView.context)
        val siWidthHeight = "$screenWidth;$screenHeight"
        val statusHeight = CSStatusBarUtil.statusBarHeight(webView.context)
        // Screen size is sent as width;height and the status bar height as a string.
        return WBSysInfoBean(deviceInfo, "lddmem", siWidthHeight, "$statusHeight")
    }

    /**
     * Read from local storage on each call, so the page sees the current login and store.
     */
    override fun executeUsrInfo(): WBUsrInfo {
        return WBUsrInfo(
                CSLocalRepo.userIdBusi(),
                CSLocalRepo.userIdPlatform(),
                CSLocalRepo.clubId(),
                CSLocalRepo.clubName(),
                CSLocalRepo.curStoreId(),
                CSLocalRepo.curStoreName(),
                CSLocalRepo.userMobile(),
                CSLocalRepo.gender(),
                CSLocalRepo.nickName(),
                CSLocalRepo.avatar()
        )
    }

    override fun executeToken(): WBToken {
        return WBToken(CSLocalRepo.tokenAccess())
    }

    override fun executeFailedMsg(): String? {
        return null
    }

    override fun styleSetupBrightness(brightness: String?) {
        // A missing or non-numeric value falls back to 0.5, e.g. "0.8" gives 0.8f and "abc" gives
        // 0.5f.
        val brightNum = brightness?.toFloatOrNull() ?: 0.5f
        styleSetupWindowBrightness(brightNum)
    }

    open fun styleSetupWindowBrightness(bri: Float) {}

    override fun styleAppTitleEnable(flag: Int) {
        // Flag 0 shows the title and any other value hides it, unlike fullscreen below where 1
        // means on.
        styleAppTitleEnable(flag == 0)
    }

    open fun styleAppTitleEnable(isEnable: Boolean) {}

    override fun styleSetupAppFullscreen(flag: Int) {
        // Only 1 turns fullscreen on; every other value turns it off.
        styleAppFullscreen(flag == 1)
    }

    open fun styleAppFullscreen(isFullscreen: Boolean) {}

    override suspend fun executeLaunchBindWechatUser(): WBWechatUserInfo? {
        return execLaunchBindWechatUser()
    }

    open suspend fun execLaunchBindWechatUser(): WBWechatUserInfo? {
        return null
    }

    /**
     * 是否开启调试
     */
    override fun debuggable(): Boolean {
        // Fixed to false here; a subclass can override it.
        return false
    }
}
