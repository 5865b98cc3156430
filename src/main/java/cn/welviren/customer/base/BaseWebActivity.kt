/*
 * Hosts a WebView screen whose subclass supplies the WebViewClient: init reads a title and URL
 * from the launching intent, configures the WebView, attaches the chrome client, the subclass
 * client and two JavaScript bridges, and only then loads the URL. Page script reaches native code
 * through the "Bridge" object (sharing, title and status bar styling, brightness, Wechat binding)
 * and the "javaInterface" object (opening other screens and closing). A file upload passes through
 * the shared callbackUploadFileMessage field: onShowFileChooser stores it and the activity result
 * launcher answers and clears it. The lifecycle overrides forward resume, pause and stop to the
 * WebView and its bridge and take or release audio focus, and destroy tears the WebView down.
 */
package cn.welviren.customer.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.ui.data.run.OutdoorRunningActivity
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.MainCoinListActivity
import cn.welviren.customer.util.ActivityStackManager
import cn.welviren.customer.util.CSAnalysis
import cn.welviren.customer.util.CSStatusBarUtil
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.dialog.CSShareWithPreviewBottomDialog
import cn.welviren.customer.util.web.CSLifeCycle
import cn.welviren.customer.util.web.LddMemJSInterface
import cn.welviren.customer.widget.CSStandardBlockTitle
import com.bumptech.glide.Glide
import im.ashen1.debugger2.CSDebuggerHelper
import im.ashen1.debugger2.CSLogger
import im.ashen1.debugger2.CSNetworkEntity
import im.ashen1.module.webbridge.ShareType
import im.ashen1.module.webbridge.WBWechatUserInfo
import java.io.File
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.zibin.luban.Luban

/**
 * Subclasses must implement webViewClient and may override isVisibleTitle and execBindWechatUser;
 * the inflated layout must contain the web_title, ah_web_view, ah_web_view_container and
 * ah_progress_view ids that the lookups below use.
 */
abstract class BaseWebActivity : BaseActivityWrapperStandard() {

    val TAG: String = javaClass.simpleName

    /**
     * Assigned near the end of init; onResume, onPause and destroy all read it, so init must have
     * run before any of them or the lateinit access throws.
     */
    private lateinit var mAudioManager: AudioManager

    /**
     * Holds the WebView upload callback while the system chooser is open; it is null whenever no
     * upload is pending.
     */
    var callbackUploadFileMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Registered in a property initializer, that is, during construction, because an AndroidX
     * result launcher must be registered before the activity reaches STARTED.
     */
    val launcherFileChooser: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val callbackMsg = callbackUploadFileMessage ?: return@registerForActivityResult
        // Cleared before answering, so a late or repeated result finds null at the elvis above and
        // returns, and the same callback is never answered twice.
        callbackUploadFileMessage = null
        // A cancelled chooser or a result with no intent is answered with null, which the WebView
        // treats as no file chosen.
        if (result.resultCode != Activity.RESULT_OK || result.data == null) {
            callbackMsg.onReceiveValue(null)
            return@registerForActivityResult
        }
        // A result intent without a data URI is still answered, with a one-element array holding
        // Uri.EMPTY.
        val resultUri: Uri = result.data?.data ?: Uri.EMPTY
        callbackMsg.onReceiveValue(arrayOf(resultUri))
    }

    /*
    *   native公共参数提交
    * */
    protected var adsTitle: String? = ""
    /**
     * Like adsTitle, set from its intent extra in init with a missing extra turned into "", so the
     * non-null assertions passed to loadWebPage hold.
     */
    var adsUrl: String? = ""

    //是否显示标题栏
    open fun isVisibleTitle() = true


    /**
     * Called once, in init, and the returned client is installed on the WebView before the first
     * load.
     */
    abstract fun webViewClient(): WebViewClient

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        // The activity registers itself with the stack manager here, with a null saved state;
        // goBackFinish and closePage later finish the manager's top activity.
        ActivityStackManager.getInstance().onActivityCreated(this, null)
        adsTitle = intent.getStringExtra("adsTitle") ?: ""
        adsUrl = intent.getStringExtra("adsUrl") ?: ""
        val webSettings: WebSettings = mWebView().settings
        webSettings.setSupportZoom(true)
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.defaultTextEncodingName = "utf-8"
        //启用资源支持(网络&本地 图片方式资源)
        webSettings.loadsImagesAutomatically = true
        // Every load ignores the cache and goes to the network, so a reload always fetches the
        // page again.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptEnabled = true
        // Compatibility mode lets an HTTPS page load some plain HTTP subresources instead of
        // blocking all mixed content.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        saveData(webSettings)
        newWin(webSettings)

        mWebView().setWebChromeClient(webChromeClient)
        mWebView().setWebViewClient(webViewClient())

        //easy JS Interface
        mWebView().addJavascriptInterface(baseInterface(), "Bridge")

        //apk js interface
        mWebView().addJavascriptInterface(JsAccessLocalFileInterface(), "javaInterface")

        //title visible
        titleBack().setVisibility(if (isVisibleTitle()) View.VISIBLE else View.GONE)
        // The title's back arrow walks the WebView history first and finishes the screen only when
        // there is no page to go back to.
        titleBack().leftImage()?.setOnClickListener {
            if (mWebView().canGoBack()) mWebView().goBack() else finish()
        }

        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        //load defaultUrl
        loadWebPage(adsTitle!!, adsUrl!!)
    }

    override fun layoutResId(): Int = R.layout.activity_base_web

    override fun setupStatusBar() {}

    fun titleBack(): CSStandardBlockTitle = findViewById(R.id.web_title)

    fun mWebView(): WebView = findViewById(R.id.ah_web_view)

    fun mWebViewContainer(): ConstraintLayout = findViewById(R.id.ah_web_view_container)

    protected fun loadWebPage(adsTitle: String, adsUrl: String) {
        // An empty title leaves the centre text as "", which is one of the two cases in which
        // onReceivedTitle later shows the page's own title.
        findViewById<CSStandardBlockTitle>(R.id.web_title).setCenterTitle(if (TextUtils.isEmpty(adsTitle)) "" else adsTitle)
        // With an empty URL only the title is set and nothing is loaded.
        if (!TextUtils.isEmpty(adsUrl)) {
            //年度报告打点
            if (null != Uri.parse(adsUrl).path && Uri.parse(adsUrl).path!!.contains("yearReport")) {
                CSAnalysis.event("summary2021_entrance")
            }
            executeDebug(adsUrl)
            mWebView().loadUrl(adsUrl)
        }
    }

    /**
     * Audio focus is released first, then the base teardown runs, then the WebView is cleared and
     * destroyed.
     */
    override fun destroy() {
        mAudioManager.abandonAudioFocus(IAudioFocusChangeListener) //释放音频焦点
        super.destroy()
        findViewById<WebView>(R.id.ah_web_view)?.let {
            val url = it.url
            if (null != it && null != url && url.isNotEmpty()) {
                // The duration event ends only when the WebView's current URL is non-empty and
                // contains "yearReport", mirroring the entrance check in loadWebPage.
                if (null != mWebView().url && mWebView().url!!.contains("yearReport")) {
                    CSAnalysis.eventDurEnd("summary2021_duration")
                }
            }
            // The true argument also clears disk-cached files; history is cleared and loading
            // stopped, and the chrome client is detached before destroy.
            it.clearCache(true)
            it.clearHistory()
            it.stopLoading()
            it.setWebChromeClient(null)
            it.destroy()
        }
    }

    //newWindow for webSettings
    private fun newWin(mWebSettings: WebSettings) {
        mWebSettings.setSupportMultipleWindows(false)
        // Script may open windows without a user gesture, while multiple-window support itself
        // stays off.
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
    }

    //DOM storage and database
    private fun saveData(mWebSettings: WebSettings) {
        // DOM storage lets pages keep localStorage and sessionStorage data; databaseEnabled turns
        // on the Web SQL database API.
        mWebSettings.domStorageEnabled = true
        mWebSettings.databaseEnabled = true
    }

    /**
     * Returning true consumes the back key while WebView history exists; otherwise the default
     * handling, normally finishing, runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView().canGoBack()) {
            mWebView().goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //刷新当前页面
    fun refreshCurrentPage() {
        mWebView().reload()
    }

    //返回上一级
    fun backOneStep() {
        // Unlike the title's back arrow, this does nothing when there is no history; it never
        // finishes the screen.
        if (mWebView().canGoBack()) {
            mWebView().goBack()
        }
    }

    /**
     * Runs only while the debugger reports running and records the page load as a GET request of
     * type WEB with response code "-1". Host h with port 8080 gives "h:8080"; with no port Uri
     * reports -1 and only the host is sent, and a null host becomes the text "null".
     */
    private fun executeDebug(targetUrl: String = "") {
        if (!CSDebuggerHelper.isDebuggerRunning(this)) return
        // Any exception from parsing or sending is swallowed, so this debugging step never stops
        // the page from loading.
        try {
            val uri = Uri.parse(targetUrl)
            val entity = CSNetworkEntity()
            entity.setPkgName("cn.welviren.customer")
            entity.setScheme(uri.scheme)
            if (uri.port != -1) {
                entity.setHostNPort(uri.host + ":" + uri.port)
            } else {
                entity.setHostNPort(uri.host.toString())
            }
            entity.setPath(uri.encodedPath)
            entity.setParams(uri.encodedQuery)
            entity.setMethod("GET")
            entity.setType("WEB")
            entity.setRespHttpCode("-1")
            entity.setCreateTime(System.currentTimeMillis())
            CSDebuggerHelper.sendRequestData(this, entity)
        } catch (e: Exception) {
        }
    }

    /*
    * webChromeClient
    * */
    var webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            super.onReceivedIcon(view, icon)
        }

        override fun onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt()
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // The decision comes from the member through a dialog instead of being granted
            // automatically.
            askGeolocation(this@BaseWebActivity, origin, callback)
        }

        // The requesting WebView itself is handed back as the new window, so a popup loads into
        // the current view; returning true tells WebView the request was handled.
        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            val transport = resultMsg.obj
            (transport as WebView.WebViewTransport).webView = view
            resultMsg.sendToTarget()
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Example: progress 40 shows the bar if hidden and sets it to 40; progress 100 hides
            // it until the next load reports less.
            if (newProgress == 100) {
                findViewById<ProgressBar>(R.id.ah_progress_view).visibility = View.GONE
            } else {
                if (findViewById<ProgressBar>(R.id.ah_progress_view).visibility != View.VISIBLE)
                    findViewById<ProgressBar>(R.id.ah_progress_view).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.ah_progress_view).progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The page title replaces the centre text only when that text is "" or the app name
            // and the intent gave no title; e.g. with an empty adsTitle, the title "News" from the
            // page is shown.
            if (titleBack().centerTitle()!!.text == "" || titleBack().centerTitle()!!.text == rstr(
                    R.string.app_name
                )
            ) {
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(adsTitle))
                    titleBack().centerTitle()!!.text = title
            }
        }

        // Returning true tells WebView the app will answer filePathCallback; the block given to
        // checkPermissionAndDialog stores it and opens a system chooser for any openable file
        // type.
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            CSSysUtil.checkPermissionAndDialog(
                this@BaseWebActivity,
                arrayListOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                "选择本地文件需要系统存储权限"
            ) {
                callbackUploadFileMessage = filePathCallback
                val intent =
                    Intent(Intent.ACTION_CHOOSER)
                        .putExtra(
                            Intent.EXTRA_INTENT,
                            Intent(Intent.ACTION_GET_CONTENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType("*/*")
                        )
                        .putExtra(Intent.EXTRA_TITLE, "File Chooser")
                launcherFileChooser.launch(intent)
            }
            return true
        }
    }

    /*
    * base JS implements
    * */
    private fun baseInterface(): LddMemJSInterface {
        // A new bridge bound to this WebView; init registers it under the name "Bridge".
        return object : LddMemJSInterface(mWebView()) {

            @SuppressLint("LongLogTag")
            override fun eventShareExtend(type: ShareType, content: String, extra: String) {
                commonScope.launch {
                    if (type == ShareType.Image) {
                        try {
                            var isLocalImage = true
                            // Example: "data:image/png;base64,AAAA" keeps only "AAAA" after the
                            // first comma; content without a scheme or data prefix is treated as
                            // base64 as is.
                            val imgSrc = if (content.startsWith("http://") || content.startsWith("https://")) {
                                isLocalImage = false
                                content
                            } else if (content.contains("data:image/")) {
                                content.substring(content.indexOf(",") + 1)
                            } else {
                                content
                            }
                            // Decoding runs on the IO dispatcher, partly because Glide's
                            // submit().get() blocks and may not be called on the main thread.
                            val bitmap: Bitmap = withContext(Dispatchers.IO) {
                                if (!isLocalImage) {
                                    // A downloaded drawable that is not a BitmapDrawable is drawn
                                    // onto a new bitmap at its intrinsic size, clamped to at least
                                    // 1 by 1 because createBitmap rejects zero sizes.
                                    val img = Glide.with(this@BaseWebActivity).load(imgSrc).submit().get()
                                    (img as? BitmapDrawable)?.bitmap
                                        ?: Bitmap.createBitmap(
                                            img.intrinsicWidth.coerceAtLeast(1),
                                            img.intrinsicHeight.coerceAtLeast(1),
                                            Bitmap.Config.RGB_565
                                        ).also { bmp ->
                                            val canvas = Canvas(bmp)
                                            img.setBounds(0, 0, canvas.width, canvas.height)
                                            img.draw(canvas)
                                        }
                                } else {
                                    val decodeByte = Base64.decode(imgSrc, Base64.DEFAULT)
                                    // If the bytes do not decode to an image, the null result
                                    // cannot be assigned to the non-null bitmap, and the catch
                                    // below logs the exception.
                                    BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.size)
                                }
                            }
                            CSLogger.e(this@BaseWebActivity, "eventShareExtend share.image.bitmap.w:${bitmap.width} h:${bitmap.height}")
                            // Writing the bitmap to a file waits for this storage permission
                            // check.
                            CSSysUtil.checkPermissionAndDialog(
                                this@BaseWebActivity,
                                arrayListOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ),
                                "当前操作需要系统权限"
                            ) {
                                // The image is saved under the cache directory's share folder,
                                // named by the current time in milliseconds with a .jpg suffix.
                                val file = CSSysUtil.copyBitmap2LocPosition(
                                    bitmap, this@BaseWebActivity.cacheDir.absolutePath + File.separator + "share",
                                    "${System.currentTimeMillis()}.jpg"
                                )
                                // If no file was written the share ends silently, with no dialog.
                                if (file == null || !file.exists())
                                    return@checkPermissionAndDialog
                                val tmpFiles = arrayListOf(file)
                                commonScope.launch {
                                    val compressFiles = withContext(Dispatchers.IO) {
                                        // Luban's ignoreBy(300) skips compressing files below
                                        // about 300 KB; one file is loaded, so the first element
                                        // of the result is its output.
                                        Luban.with(this@BaseWebActivity)
                                            .ignoreBy(300)
                                            .load(file)
                                            .get()
                                    }
                                    val compressFile = compressFiles[0]
                                    // Both the saved original and the compressed file are tracked
                                    // so that dismissing the dialog deletes each of them.
                                    tmpFiles.add(compressFile)
                                    CSShareWithPreviewBottomDialog.of(this@BaseWebActivity)
                                        .shareWith(type)
                                        .shareSrc(findViewById<WebView>(R.id.ah_web_view)?.url)
                                        .content(compressFile.absolutePath)
                                        .whenDismiss {
                                            tmpFiles.forEach { it?.delete() }
                                        }
                                        .show(this@BaseWebActivity.supportFragmentManager)
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure in the image path is printed and logged and no dialog is
                            // shown.
                            e.printStackTrace()
                            CSLogger.e(this@BaseWebActivity, "e: $e")
                        }
                    } else if (type == ShareType.Link) {
                        // Link shares pass the raw content and extra strings to the dialog, with
                        // the current page URL as the share source.
                        CSShareWithPreviewBottomDialog.of(this@BaseWebActivity)
                            .shareWith(type)
                            .shareSrc(findViewById<WebView>(R.id.ah_web_view)?.url)
                            .content(content, extra)
                            .show(this@BaseWebActivity.supportFragmentManager)
                    }
                }
            }

            /**
             * Bridge calls come in on a WebView background thread, so the title change runs in a
             * coroutine on commonScope instead of on that thread.
             */
            override fun styleAppTitleEnable(isEnable: Boolean) {
                CSLogger.e(this@BaseWebActivity, "LddMemJSInterface styleAppTitleEnable.value: $isEnable")
                commonScope.launch {
                    findViewById<CSStandardBlockTitle>(R.id.web_title)
                        .visibility = if (isEnable) View.VISIBLE else View.GONE
                }
            }

            /**
             * Fullscreen makes the status bar transparent and hides the title; leaving fullscreen
             * restores a white status bar with dark icons and shows the title.
             */
            override fun styleAppFullscreen(isFullscreen: Boolean) {
                CSLogger.e(this@BaseWebActivity, "LddMemJSInterface styleAppFullscreen.value: $isFullscreen")
                commonScope.launch {
                    if (isFullscreen) {
                        CSStatusBarUtil.transparent(this@BaseWebActivity as AppCompatActivity)
                    } else {
                        CSSysUtil.statusBarColor(
                            this@BaseWebActivity as Activity,
                            this@BaseWebActivity.rcolor(R.color.color_white),
                            isNeedStatusBarDarkFont = true
                        )
                    }
                    findViewById<CSStandardBlockTitle>(R.id.web_title)
                        .visibility = if (isFullscreen) View.GONE else View.VISIBLE
                }
            }

            /**
             * Forwards to the activity's open method, which returns null unless a subclass
             * overrides it.
             */
            override suspend fun executeLaunchBindWechatUser(): WBWechatUserInfo? {
                return this@BaseWebActivity.execBindWechatUser()
            }

            /**
             * Android reads screenBrightness from 0 to 1, and a negative value means the system
             * setting; the attributes must be assigned back to the window to take effect.
             */
            override fun styleSetupWindowBrightness(bri: Float) {
                commonScope.launch {
                    val window = this@BaseWebActivity.window
                    val layoutParams = this@BaseWebActivity.window.attributes
                    layoutParams.screenBrightness = bri
                    window.attributes = layoutParams
                }
            }
        }
    }

    // WechatLogin
    open suspend fun execBindWechatUser(): WBWechatUserInfo? = null

    /*
    * h5 新增自定义交互js
    * */
    inner class JsAccessLocalFileInterface {

        //积分页面
        @JavascriptInterface
        fun pushIntegration() {
            // Opens the coin list screen and keeps this screen in the back stack.
            startActivity(MainCoinListActivity.obtain(this@BaseWebActivity))
        }

        @JavascriptInterface
        fun goBackFinish() {
            // Finishes whatever activity the stack manager holds on top, which is not necessarily
            // this screen.
            ActivityStackManager.getInstance().topActivity.finish()
        }

        @JavascriptInterface
        fun membershipCard(member: Objects? = null) {
            // This screen is finished after the purchase screen is started, so backing out of that
            // screen does not return here; the argument is never used.
            startActivity(MainBuyActivity.obtain(this@BaseWebActivity, MainBuyType.MSHIPCARD))
            this@BaseWebActivity.finish()
        }

        //直接跳转到户外跑步页面，跳转上一个vc的时候别忘记finish掉
        @JavascriptInterface
        fun jumpToData(member: Objects? = null) {
            // Like membershipCard, finishes this screen once the running screen is started.
            startActivity(OutdoorRunningActivity.obtain(this@BaseWebActivity))
            this@BaseWebActivity.finish()
        }

        @JavascriptInterface
        fun closePage(e: Objects? = null) {
            // Same behaviour as goBackFinish, finishing the stack manager's top activity.
            ActivityStackManager.getInstance().topActivity.finish()
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // HACK
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private val IAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { }

    /**
     * Resuming releases the audio focus taken in onPause, then resumes the WebView and tells the
     * page bridge through a RESUME lifecycle event.
     */
    override fun onResume() {
        mAudioManager.abandonAudioFocus(IAudioFocusChangeListener) //释放音频焦点
        super.onResume()
        mWebView().onResume()
        LddMemJSInterface.attachLifeCycle(mWebView(), CSLifeCycle.RESUME)
    }

    override fun onPause() {
        // Leaving the screen requests transient focus on the music stream, so other players that
        // honour focus pause or duck until onResume or destroy abandons it.
        mAudioManager.requestAudioFocus(
            IAudioFocusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        ) //抢占音频焦点
        super.onPause()
        // WebView.onPause pauses work that is not needed while hidden, such as animations and
        // geolocation.
        mWebView().onPause()
    }

    /*实例化刷新按钮*/
    private fun setupRefreshButton() {
        // Reveals the refresh area and makes a tap reload the current page.
        findViewById<FrameLayout>(R.id.abw_refresh_area).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.abw_refresh_area).setOnClickListener {
            mWebView().reload()
        }
    }

    /**
     * The page is told through the bridge that the screen stopped, after the base onStop has run.
     */
    override fun onStop() {
        super.onStop()
        LddMemJSInterface.attachLifeCycle(mWebView(), CSLifeCycle.STOP)
    }

}

/** Asks the member before a page learns the location; both web screen bases use it. */
internal fun askGeolocation(activity: Activity, origin: String, callback: GeolocationPermissions.Callback) {
    // The dialog cannot be cancelled, so the callback is answered once through one of its buttons;
    // retain is false, so the page must ask again on a later request.
    android.app.AlertDialog.Builder(activity)
        .setMessage("$origin 请求获取您的位置信息")
        .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
        .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
        .setCancelable(false)
        .show()
}
