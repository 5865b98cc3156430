// Stand-in for the private web-bridge module (im.ashen1.module.webbridge.JSBridgeInterface): the
// object a WebView exposes to its page (as "Bridge"). The page calls the @JavascriptInterface
// methods below; each one hands over to the member the app overrides, and answers with JSON where
// there is something to answer.
package im.ashen1.module.webbridge

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONObject

abstract class JSBridgeInterface {

    private val gson = Gson()
    private val bridgeScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    abstract fun targetWebView(): WebView
    abstract fun eventClosePage()
    abstract fun eventShare(type: ShareType, content: String, extra: String)
    abstract fun eventNativeAnalysisWithEvent(eventId: String, extraMap: JSONObject)
    abstract fun executeSysInfo(): WBSysInfoBean
    abstract fun executeUsrInfo(): WBUsrInfo
    abstract fun executeToken(): WBToken
    abstract fun executeFailedMsg(): String?
    abstract fun styleSetupBrightness(brightness: String?)
    abstract fun styleAppTitleEnable(flag: Int)
    abstract fun styleSetupAppFullscreen(flag: Int)
    abstract suspend fun executeLaunchBindWechatUser(): WBWechatUserInfo?
    abstract fun debuggable(): Boolean

    /** Runs on the main thread, where closing the page's screen belongs. */
    @JavascriptInterface
    fun closePage() {
        targetWebView().post { eventClosePage() }
    }

    /** type: "image" (content is a URL, a data URI or Base64) or "link" (content is the URL, extra the title). */
    @JavascriptInterface
    fun share(type: String?, content: String?, extra: String?) {
        eventShare(ShareType.of(type), content ?: "", extra ?: "")
    }

    /** extra: a JSON object of the event's attributes, or empty. */
    @JavascriptInterface
    fun analysisEvent(eventId: String?, extra: String?) {
        val map = try {
            if (extra.isNullOrEmpty()) JSONObject() else JSONObject(extra)
        } catch (e: Exception) {
            JSONObject()
        }
        eventNativeAnalysisWithEvent(eventId ?: "", map)
    }

    @JavascriptInterface
    fun sysInfo(): String = gson.toJson(executeSysInfo())

    @JavascriptInterface
    fun usrInfo(): String = gson.toJson(executeUsrInfo())

    @JavascriptInterface
    fun token(): String = gson.toJson(executeToken())

    @JavascriptInterface
    fun failedMsg(): String? = executeFailedMsg()

    /** brightness: 0 to 1, as text. */
    @JavascriptInterface
    fun setupBrightness(brightness: String?) = styleSetupBrightness(brightness)

    /** flag 0 shows the app's title bar, anything else hides it. */
    @JavascriptInterface
    fun appTitleEnable(flag: Int) = styleAppTitleEnable(flag)

    /** flag 1 makes the page full screen, anything else leaves it under the status bar. */
    @JavascriptInterface
    fun appFullscreen(flag: Int) = styleSetupAppFullscreen(flag)

    /**
     * Starts binding the user's WeChat account; when it ends, calls the page's function named by
     * callback with the WBWechatUserInfo as JSON, or with null when there is none.
     */
    @JavascriptInterface
    fun launchBindWechatUser(callback: String?) {
        bridgeScope.launch {
            val info = executeLaunchBindWechatUser()
            if (!callback.isNullOrEmpty()) {
                targetWebView().evaluateJavascript("$callback(${if (info == null) "null" else gson.toJson(info)})", null)
            }
        }
    }

    @JavascriptInterface
    fun isDebuggable(): Boolean = debuggable()
}
