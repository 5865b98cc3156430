/*
 * Shows a web page in an activity with a title bar, a progress bar and JavaScript bridges;
 * subclasses only have to supply the WebViewClient. init reads the title and URL from the
 * launching intent and configures the WebView. It then installs the shared chrome client and the
 * "Bridge" and "javaInterface" objects, wires the title's back button and finally loads the page.
 * A file chooser opened by the page parks its callback in callbackUploadFileMessage until
 * launcherFileChooser answers it. mAudioManager is lateinit and is assigned only in init, so init
 * has to run before onResume, onPause or destroy touch audio focus.
 */
package cn.welviren.customer.base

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
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone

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
import cn.welviren.customer.util.web.LddMemJSInterface
import cn.welviren.customer.widget.CSStandardBlockTitle

import com.bumptech.glide.Glide

import im.ashen1.debugger2.CSDebuggerHelper
import im.ashen1.debugger2.CSLogger
import im.ashen1.debugger2.CSNetworkEntity
import im.ashen1.module.webbridge.ShareType

import java.io.File
import java.util.Objects

import kotlinx.android.synthetic.main.activity_base_web.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import top.zibin.luban.Luban

/**
 * Description: 自带结束页面的Webview页面基类
 *
 */
abstract class BaseAccessActivityWebActivity : BasePayActivity() {

    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name rather than this
     * base class's name.
     */
    val TAG = javaClass.simpleName

    // 广告标题 & 广告web链接地址
    protected var adsTitle: String? = ""
    /**
     * Filled from the "adsUrl" extra in init; when it is empty, loadWebPage loads nothing and the
     * view stays blank.
     */
    var adsUrl: String? = ""

    /**
     * The layout has to provide web_title, ah_web_view, ah_web_view_container and
     * ah_progress_view, because both the finder methods and the synthetic properties below look
     * them up.
     */
    override fun layoutResId(): Int = R.layout.activity_base_web

    /**
     * Left empty, so the inherited status bar setup is skipped; the status bar changes only when
     * the page calls styleAppFullscreen.
     */
    override fun setupStatusBar() {
    }

    override fun init() {
        // Registers this activity with ActivityStackManager, whose topActivity is what
        // goBackFinish and closePage later finish.
        ActivityStackManager.getInstance().onActivityCreated(this, null)

        // Missing extras become empty strings, so the !! on adsTitle and adsUrl in the loadWebPage
        // call at the end of init does not throw.
        adsTitle = intent.getStringExtra("adsTitle") ?: ""
        adsUrl = intent.getStringExtra("adsUrl") ?: ""
        Log.e(TAG, "\ntitle: $adsTitle\nurl: $adsUrl")

        // mWebView() runs findViewById on every call, so the settings object is fetched once here
        // and reused for all the flags.
        val mWebSettings = mWebView().settings
        mWebSettings.setSupportZoom(true)
        mWebSettings.loadWithOverviewMode = true
        mWebSettings.useWideViewPort = true
        mWebSettings.defaultTextEncodingName = "utf-8"
        mWebSettings.loadsImagesAutomatically = true
        // LOAD_NO_CACHE makes each load go to the network, and compatibility mode lets an HTTPS
        // page load some HTTP subresources; both, like the helpers below, must be set before
        // loadUrl runs.
        mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebSettings.javaScriptEnabled = true
        mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        saveData(mWebSettings)
        newWin(mWebSettings)

        // set before javascript interface
        mWebView().webChromeClient = webChromeClient
        // webViewClient() is abstract and is called only once, here, so each subclass decides how
        // navigation is handled.
        mWebView().webViewClient = webViewClient()
        // js调用
        mWebView().addJavascriptInterface(baseInterface(), "Bridge")
        // Pages reach the @JavascriptInterface methods of JsAccessLocalFileInterface as
        // window.javaInterface.
        mWebView().addJavascriptInterface(JsAccessLocalFileInterface(), "javaInterface")

        // 设置标题
        titleBack().isGone = !isVisibleTitle()
        // The back arrow first walks back through the web history and finishes the activity only
        // once no history is left, the same rule onKeyDown applies to the hardware back key.
        titleBack().leftImage()?.setOnClickListener {
            if (mWebView().canGoBack())
            {
                mWebView().goBack()
            }
            else
            {
                finish()
            }
        }

        // The audio service is fetched here, before the first onResume or onPause call uses it.
        mAudioManager = getSystemService( Context.AUDIO_SERVICE ) as AudioManager
        loadWebPage(adsTitle!!, adsUrl!!)
    }

    /**
     * These finders return the same views as the synthetic web_title and ah_web_view properties,
     * looked up again on each call.
     */
    fun titleBack(): CSStandardBlockTitle = findViewById(R.id.web_title)

    /**
     * Subclasses return false to start with the title bar hidden; the page can still change this
     * later through styleAppTitleEnable.
     */
    open fun isVisibleTitle() = true

    fun mWebView(): WebView = findViewById(R.id.ah_web_view)

    fun mWebViewContainer(): ConstraintLayout = findViewById(R.id.ah_web_view_container)

    protected fun loadWebPage(adsTitle: String, adsUrl: String) {
        // A blank title here lets onReceivedTitle later fill in the page's own document title.
        web_title.setCenterTitle( if( TextUtils.isEmpty( adsTitle ) ) "" else adsTitle )
        if (!TextUtils.isEmpty(adsUrl))
        {
            val path = Uri.parse( adsUrl ).path
            if ( path!=null && path.contains( "yearReport" ) )
            {
                CSAnalysis.event( "summary2021_entrance" )
            }

            // 执行调试
            executeDebug(adsUrl)

            // The safe call is a no-op because mWebView() is non-null, so an empty adsUrl is the
            // only case that skips loading.
            mWebView()?.loadUrl(adsUrl)
        }
    }

    /**刷新当前页面*/
    fun refreshCurrentPage()
    {
        mWebView().reload()
    }

    /**返回一步*/
    fun backOneStep()
    {
        // Unlike the back arrow, this never finishes the activity when no history is left.
        if ( mWebView().canGoBack() )
        {
            mWebView().goBack()
        }
    }

    override fun destroy() {
        // Gives up the transient focus that onPause requests, using the same listener instance so
        // the two calls match.
        mAudioManager.abandonAudioFocus(IAudioFocusChangeListener)
        super.destroy()
        val url = ah_web_view?.url
        if (url!=null && url.isNotEmpty())
        {
            // A page whose URL still contains "yearReport" when the activity is destroyed ends its
            // analytics duration here.
            if ( ah_web_view.url?.contains( "yearReport" ) == true )
            {
                CSAnalysis.eventDurEnd( "summary2021_duration" )
            }
        }

        ah_web_view?.clearCache(true)
        ah_web_view?.clearHistory()
        ah_web_view?.stopLoading()
        // The chrome client is detached before destroy so that no more progress or title callbacks
        // reach this activity's views.
        ah_web_view?.webChromeClient = null
        ah_web_view?.destroy()
    }

    //新建窗口
    private fun newWin(mWebSettings: WebSettings) {
        //两个方法合用才会生效(是否新建窗口)
        mWebSettings.setSupportMultipleWindows(false)
        // Lets page scripts call window.open without a user gesture.
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true)
    }

    //储存数据
    private fun saveData(mWebSettings: WebSettings) {
        //开启 DOM storage API 功能
        mWebSettings.domStorageEnabled = true

        //开启 database storage API 功能
        mWebSettings.databaseEnabled = true
    }

    private fun executeDebug( url: String="" )
    {
        if (CSDebuggerHelper.isDebuggerRunning(this))
        {
            try
            {
                val uri: Uri = Uri.parse( url )
                val net = CSNetworkEntity()
                net.setPkgName("cn.welviren.customer")
                net.setScheme(uri.scheme)
                if (uri.port != -1) net.setHostNPort(uri.host + ":" + uri.port)
                else net.setHostNPort("${uri.host}")
                net.setPath(uri.encodedPath)
                net.setParams(uri.encodedQuery)
                net.method = "GET"
                net.type = "WEB"
                net.setRespHttpCode("-1")
                net.setCreateTime(System.currentTimeMillis())
                CSDebuggerHelper.sendRequestData(this, net)

            }
            catch ( e: Exception )
            {

            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only while web history exists; otherwise the activity's normal
        // back handling runs.
        return if (keyCode == KeyEvent.KEYCODE_BACK && mWebView().canGoBack())
        {
            mWebView().goBack()
            true
        }
        else
        {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Called once from init; subclasses return the client that handles page navigation and loading
     * events.
     */
    abstract fun webViewClient(): WebViewClient

    // 文件上传回调
    private var callbackUploadFileMessage: ValueCallback<Array<Uri>>? = null

    //webview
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
            // Delegates to the inherited askGeolocation, which receives the origin and has to
            // invoke the callback to settle the page's request.
            askGeolocation(this@BaseAccessActivityWebActivity, origin, callback)
        }

        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // The same WebView is handed back as the "new" window, so popup content loads in the
            // current view; returning true tells WebView a window was supplied.
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = view
            resultMsg.sendToTarget()
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // At 100 the bar hides. Any other value, e.g. 35, makes it visible and sets it to 35;
            // the visibility check avoids setting VISIBLE again on every tick.
            if (newProgress == 100) {
                ah_progress_view.visibility = View.GONE
            } else {
                if (ah_progress_view.visibility != View.VISIBLE) {
                    ah_progress_view.visibility = View.VISIBLE
                }
                ah_progress_view.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // 若没有广告中心标题，则网页加载好后设置标题
            if (titleBack().centerTitle()!!.text == "" || titleBack().centerTitle()!!.text == rstr(R.string.app_name))
            {
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(adsTitle))
                {
                    titleBack().centerTitle()!!.text = title
                }
            }
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // The callback is stored before the chooser launches, because launcherFileChooser
            // reads it back; the chooser wraps GET_CONTENT for any openable file type. Returning
            // true tells WebView this activity now owns filePathCallback.
            CSSysUtil.checkPermissionAndDialog(
                this@BaseAccessActivityWebActivity,
                arrayListOf("android.permission.READ_EXTERNAL_STORAGE"),
                "选择本地文件需要系统存储权限"
            ) {
                callbackUploadFileMessage = filePathCallback
                val intent2 = Intent("android.intent.action.CHOOSER")
                val intent1 = Intent("android.intent.action.GET_CONTENT")
                intent1.addCategory("android.intent.category.OPENABLE")
                intent1.type = "*/*"
                intent2.putExtra("android.intent.extra.INTENT", intent1)
                intent2.putExtra("android.intent.extra.TITLE", "File Chooser")
                launcherFileChooser.launch(intent2)
            }
            return true
        }
    }

    /**
     * Registered in a property initializer, so registration happens during construction, as
     * registerForActivityResult requires.
     */
    val launcherFileChooser = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // On cancel or an empty result, the page gets null and the stored callback is cleared, so
        // a later chooser request can start fresh.
        if (it.resultCode != RESULT_OK || null == it.data) {
            callbackUploadFileMessage?.onReceiveValue(null)
            callbackUploadFileMessage = null
            return@registerForActivityResult
        }
        val callback = callbackUploadFileMessage ?: return@registerForActivityResult
        callbackUploadFileMessage = null
        // Only the single Uri in data is passed, as a one-element array; if that Uri is missing
        // the array holds Uri.EMPTY.
        val data = it.data?.data ?: Uri.EMPTY
        val list = arrayOf(data)
        callback.onReceiveValue(list)
    }

    private lateinit var mAudioManager: AudioManager


    /**
     * Focus changes are ignored; the instance only exists so that the request and abandon calls
     * refer to the same listener.
     */
    private val IAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { }

    override fun onResume() {
        // While paused the activity holds transient music focus, which asks other players to
        // pause; when it is back in front it gives that focus up.
        mAudioManager.abandonAudioFocus(IAudioFocusChangeListener)
        super.onResume()
        mWebView().onResume()
    }

    override fun onPause() {
        mAudioManager.requestAudioFocus(IAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        super.onPause()
        mWebView().onPause()
    }

    /**
     * An inner class, so its bridge methods can start activities from this activity.
     */
    inner class JsAccessLocalFileInterface {
        /**
         * 获取积分
         */
        @JavascriptInterface
        fun pushIntegration() {
            startActivity(MainCoinListActivity.obtain(this@BaseAccessActivityWebActivity))
        }

        /***
         * js返回调用的方法
         */
        @JavascriptInterface
        fun goBackFinish() {
            // Finishes whichever activity ActivityStackManager reports as top, which is not
            // necessarily this one.
            ActivityStackManager.getInstance().topActivity.finish()
        }

        /**
         * 跳转购买会员卡页面
         */
        @JavascriptInterface
        fun membershipCard(s: Objects? = null) {
            // The purchase screen is started with the membership card type and this page then
            // closes, so going back from the purchase screen does not return here.
            startActivity(MainBuyActivity.obtain(this@BaseAccessActivityWebActivity, MainBuyType.MSHIPCARD))
            finish()
        }

        /**
         * 跳转到运动数据页面
         */
        @JavascriptInterface
        fun jumpToData(s: Objects? = null) {
            startActivity(OutdoorRunningActivity.obtain(this@BaseAccessActivityWebActivity))
            finish()
        }

        //关闭页面
        @JavascriptInterface
        fun closePage(s: Objects? = null) {
            ActivityStackManager.getInstance().topActivity.finish()
        }
    }

    // js 交互对象
    private fun baseInterface(): LddMemJSInterface {
        // The returned bridge is bound to this activity's WebView; each of its overrides does its
        // view or dialog work inside commonScope.launch.
        return object : LddMemJSInterface(mWebView()) {
            // 进阶分享
            override fun eventShareExtend(type: ShareType, content: String, extra: String) {
                // Image content may be an http(s) URL, a data URI or raw Base64. For
                // "data:image/png;base64,XYZ" everything after the first comma, "XYZ", is decoded;
                // a link share passes content and extra straight to the dialog.
                commonScope.launch {
                    when (type) {
                        ShareType.Image -> {
                            try {
                                val mIsHttpResource = content.startsWith("http://") || content.startsWith("https://")
                                val mBase64 = if (mIsHttpResource) {
                                    content
                                } else {
                                    if (content.contains("data:image/")) {
                                        content.substring(content.indexOf(",") + 1)
                                    } else {
                                        content
                                    }
                                }

                                //分享图片, 先下载到本地，且要在子线程下载
                                val mBitmap: Bitmap = withContext(Dispatchers.IO) {
                                    if (mIsHttpResource) {
                                        // Glide's submit().get() blocks, which is why this branch
                                        // runs on Dispatchers.IO.
                                        val mFuture = Glide.with(this@BaseAccessActivityWebActivity)
                                                .load(mBase64)
                                                .submit()
                                        val mTarget = mFuture.get()
                                        var mBitmap = (mTarget as? BitmapDrawable)?.bitmap
                                        if (null == mBitmap) {
                                            // A drawable that is not a BitmapDrawable is drawn
                                            // onto a new RGB_565 bitmap. Its intrinsic size is
                                            // clamped to at least 1x1, since drawables without a
                                            // size report -1.
                                            mBitmap = Bitmap.createBitmap(mTarget.intrinsicWidth.coerceAtLeast(1), mTarget.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.RGB_565)
                                            val mCanvas = Canvas(mBitmap!!)
                                            mTarget.setBounds(0, 0, mCanvas.width, mCanvas.height)
                                            mTarget.draw(mCanvas)
                                        }
                                        mBitmap!!
                                    } else {
                                        val imgByte: ByteArray = Base64.decode(mBase64, Base64.DEFAULT)
                                        BitmapFactory.decodeByteArray(imgByte, 0, imgByte.size)
                                    }
                                }
                                CSLogger.e(this@BaseAccessActivityWebActivity, "eventShareExtend share.image.bitmap.w:${mBitmap.width} h:${mBitmap.height}")

                                CSSysUtil.checkPermission(
                                        this@BaseAccessActivityWebActivity,
                                        arrayListOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                                    if (!it) return@checkPermission
                                    // Once permission is granted, the bitmap is written to
                                    // cacheDir/share under a millisecond-time JPG name; if no file
                                    // results, sharing stops.
                                    val mImgSrc = CSSysUtil.copyBitmap2LocPosition(
                                            mBitmap,
                                            cacheDir.absolutePath + File.separator + "share",
                                            "${System.currentTimeMillis()}.jpg"
                                    )
                                    // Collects both the original and the compressed file, so that
                                    // closing the dialog deletes them both.
                                    val mFiles = ArrayList<File?>()
                                    mFiles.add(mImgSrc)
                                    if (mImgSrc == null || !mImgSrc.exists()) return@checkPermission

                                    commonScope.launch {
                                        val mZipFiles = withContext(Dispatchers.IO) {
                                            // Luban leaves files under 300 KB uncompressed; only
                                            // one file is loaded, so index 0 is the only result.
                                            Luban.with(this@BaseAccessActivityWebActivity)
                                                .ignoreBy(300)
                                                .load(mImgSrc)
                                                .get()
                                        }
                                        val mZipImg = mZipFiles[0]
                                        mFiles.add(mZipImg)

                                        CSShareWithPreviewBottomDialog.of(this@BaseAccessActivityWebActivity)
                                                .shareWith(type)
                                                .shareSrc(ah_web_view?.url)
                                                .content(mZipImg.absolutePath)
                                                .whenDismiss {
                                                    mFiles.forEach {
                                                        it?.delete()
                                                    }
                                                }.show(supportFragmentManager)
                                    }
                                }
                            } catch ( e: Exception ) {
                                e.printStackTrace()
                                CSLogger.e( this@BaseAccessActivityWebActivity, "e: $e" )
                            }
                        }
                        ShareType.Link -> {
                            CSShareWithPreviewBottomDialog.of(this@BaseAccessActivityWebActivity)
                                    .shareWith(type)
                                    .shareSrc(ah_web_view?.url)
                                    .content(content, extra)
                                    .show(supportFragmentManager)
                        }
                        else -> {}
                    }
                }
            }

            // 设置app-title是否显示
            override fun styleAppTitleEnable(isEnable: Boolean): Unit {
                CSLogger.e(this@BaseAccessActivityWebActivity, "LddMemJSInterface styleAppTitleEnable.value: $isEnable")
                // The log line runs on the calling thread; only the visibility change goes through
                // commonScope.
                commonScope.launch { web_title.isGone = !isEnable }
            }

            // 是否全屏（状态栏是否透明）
            override fun styleAppFullscreen(isFullscreen: Boolean): Unit {
                CSLogger.e(this@BaseAccessActivityWebActivity, "LddMemJSInterface styleAppFullscreen.value: $isFullscreen")
                commonScope.launch {
                    // Fullscreen makes the status bar transparent and hides the title. Otherwise
                    // the status bar turns white with dark icons and the title is shown, even if
                    // styleAppTitleEnable had hidden it.
                    if (isFullscreen) {
                        CSStatusBarUtil.transparent(this@BaseAccessActivityWebActivity)
                    } else {
                        CSSysUtil.statusBarColor(this@BaseAccessActivityWebActivity, rcolor(R.color.color_white), isNeedStatusBarDarkFont = true)
                    }
                    web_title.isGone = isFullscreen
                }
            }
        }
    }

}
