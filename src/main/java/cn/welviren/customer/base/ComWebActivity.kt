/*
 * Hosts a web page in a WebView screen and, when opened for an activity, turns it into a shareable
 * activity page. init reads the "flag" extra, and only flag 1, set by obtainByActivities, runs
 * executeActivities. That method attaches the presenter, optionally adds a share button and
 * requests activity info, which comes back through onLessonInfo or onFailed. Page scripts call the
 * inner JsAccessClickFileInterface, registered as "javaInterface", to open the ranking screen,
 * record a report URL or close a page. The share button then reads state from both paths: the
 * report URL once reportClick has run, otherwise the activity share URL, plus the share titles set
 * by onLessonInfo.
 */
package cn.welviren.customer.base

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import cn.welviren.customer.R
import cn.welviren.customer.bean.mar.MarathonKingInfoBean
import cn.welviren.customer.ui.activity.MainMarathonKingActivityPresenter
import cn.welviren.customer.ui.activity.UserActivityMarathonKingActivity
import cn.welviren.customer.util.ActivityStackManager
import cn.welviren.customer.util.CSAnalysis
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.IUserMarathonInfo
import cn.welviren.customer.util.dialog.CSDialogShareBottom

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.Objects

import kotlinx.coroutines.launch

import org.json.JSONObject

class ComWebActivity : BaseWebActivity(), IUserMarathonInfo {
    companion object {
        fun obtain(context: Context) = Intent(context, ComWebActivity::class.java)
        fun obtain(context: Context, url: String, title: String?) = Intent(context, ComWebActivity::class.java)
                .putExtra("adsTitle", title)
                .putExtra("adsUrl", url)

        /**
         * Builds on obtain(context, url, title) and adds flag 1, so init runs executeActivities; a
         * null activityId becomes an empty string there.
         */
        fun obtainByActivities(
                context: Context,
                title: String?,
                url: String,
                isShare: Boolean,
                activityId: String?
        )
                = obtain(context, url, title)
                .putExtra("isShare", isShare)
                .putExtra("activityId", activityId)
                .putExtra("flag", 1)
    }

    /**
     * Only an intent from obtainByActivities carries 1; any other value leaves the screen a plain
     * web page with no share button or info request.
     */
    private var flag = 0
    var isReportUrl: String? = null//活动上报url
    /**
     * Once reportClick sets this to true it stays true for the life of the screen, and the share
     * button then uses isReportUrl.
     */
    var isReport = false//是否活动上报
    var activityId: String? = null
    var isShare = false
    var homePresenter: MainMarathonKingActivityPresenter = MainMarathonKingActivityPresenter()
    var shareTitle : String? = ""
    var shareTitleTwo : String? = ""
    /**
     * Written by the download thread in returnBitMap; a failed fetch leaves the earlier value in
     * place.
     */
    var bitmap
            : Bitmap? = null
    var imageViewUrl:String?=""


    override fun init() {
        super.init()
        // Caps the title at 12 ems on a single line, cut with an ellipsis at the end, so long page
        // titles don't wrap.
        titleBack().centerTitle()
            ?.setMaxEms(12);
        titleBack().centerTitle()
            ?.setEllipsize(TextUtils.TruncateAt.END);
        titleBack().centerTitle()
            ?.setSingleLine();
        WebView.enableSlowWholeDocumentDraw()

        titleBack().leftImage()!!.setOnClickListener { finish() }

        flag = intent.getIntExtra("flag", 0)
        CSLogger.e(this, "url: ${getIntent().getStringExtra("adsUrl")}")
        if (flag == 1) {
            executeActivities()
        }
        // Exposes the interface to page scripts as window.javaInterface; being an inner class, it
        // reaches this activity's fields.
        mWebView().addJavascriptInterface(JsAccessClickFileInterface(), "javaInterface")
    }

    private fun reloadWebView(view: View) {
        mWebView().reload()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back walks the page history first; only when there is none left does it fall through to
        // the default handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView().canGoBack()) {
            mWebView().goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun isVisibleTitle(): Boolean = true

    override fun webViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Logs each navigation and always returns false, so the WebView loads every URL itself
             * whatever its scheme.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.e(TAG, "shouldOverrideUrlLoading: 访问url\n${url}")
                var uri = Uri.parse(url) ?: return false;
                val scheme = uri.scheme
                return false
            }
        }
    }


    override fun onStart() {
        super.onStart()
    }

    //供js调用的方法
    inner class JsAccessClickFileInterface {
        /**
         * These keep their values across calls, so a failed parse leaves what the previous call
         * stored, which is null at first.
         */
        var url: String? = null
        var rankingHeadImg: String? = null
        var rankingPic: String? = null

        //跳转跑团榜
        @JavascriptInterface
        fun rankClick(s: String? = null) {
            // Runs on the WebView's JavaScript thread. For input
            // {"rankingHeadImg":"a","rankingPic":"b"} both fields are set; missing keys give null,
            // a null or malformed string is caught, and the ranking screen still opens with
            // whatever the fields hold.
            CSLogger.e(this, "s.String: " + s)
            try {
                val jsonObj = JSONObject(s)
                rankingHeadImg = jsonObj.optString("rankingHeadImg", null)
                rankingPic = jsonObj.optString("rankingPic", null)
                Log.d(
                        TAG,
                        "analyzeJSON1解析的结果：" + "rankingHeadImg:" + rankingHeadImg + "  rankingPic:" + rankingPic
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            Log.d(
                    TAG,
                    "activityId结果：" + "activityId:" + activityId + " "
            )

            startActivity(UserActivityMarathonKingActivity.obtain(this@ComWebActivity)
                    .putExtra("rankingHeadImg", rankingHeadImg)
                    .putExtra("rankingPic", rankingPic)
                    .putExtra("activityId", activityId))
        }
        //活动上报
        @JavascriptInterface
        fun reportClick(s: String? = null) {
            // Set before parsing, so even when s fails to parse, the share button switches to
            // isReportUrl, which may then be null and is reported to analytics as "unknown".
            isReport = true;
            CSLogger.e(this, "s.String: " + s)
            try {
                val jsonObj = JSONObject(s)
                url = jsonObj.optString("url", null)
                isReportUrl = url
                Log.d(TAG, "analyzeJSON1解析的结果：" + "url:" + url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }



        //关闭页面
        @JavascriptInterface
        fun closePage(s: Objects? = null) {
            // Finishes whichever activity is on top of ActivityStackManager's stack, which need
            // not be this one.
            ActivityStackManager.getInstance().topActivity.finish()
        }

        //在线签约
        @JavascriptInterface
        fun onlinePactSignCheckout(s: String? = null) {
            // Only parses and logs orderId; a malformed or null string is caught.
            try {
                val jsonObj = JSONObject(s)
                val orderId = jsonObj.optString("orderId", null)
                Log.d(TAG, "onlinePactSignCheckout解析的结果：" + "url:" + orderId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    private fun executeActivities() {
        homePresenter?.attach(this)

        // A missing extra becomes "", so activityId.toString() later never gives "null".
        activityId = intent.getStringExtra("activityId") ?: ""
        isShare = intent.getBooleanExtra("isShare", false)
        if (isShare) {
            titleBack().rightEle()?.setCompoundDrawablePadding(CSSysUtil.dp2px(this, 5f))
            titleBack().rightEle()?.text = "分享"
            titleBack().rightEle()?.setCompoundDrawables(
                    rdr(R.mipmap.icon_share_0c0c0c),
                    null,
                    null,
                    null
            )
            titleBack().rightEle()?.setOnClickListener {
                var urlShare:String? = null
                // The URL is chosen when the button is tapped, not when it is created, so a report
                // made after the page loaded still takes effect.
                if (isReport){
                    urlShare = isReportUrl
                }else{
                    urlShare = Constants.getActivityShareRunUrl(activityId.toString())
                }

                CSAnalysis.eventShare(urlShare ?: "unknown")
                // Grant shares to a WeChat chat (type 1) and reject to Moments (type 2); either
                // one closes the dialog.
                CSDialogShareBottom.with().doOnGrant { dialog, data, _ ->
                      shareWeChat(1,urlShare)
                    dialog.dismiss()
                }.doOnReject { dialog, data, _ ->
                     shareWeChat(2,urlShare)
                    dialog.dismiss()
                }.show(supportFragmentManager)
            }
        }
        // The spinner is hidden again by onLessonInfo or onFailed, whichever the presenter calls.
        loading()
        homePresenter?.getActivityInfoWeb(activityId.toString())
    }

    override fun onLessonInfo(b: MarathonKingInfoBean?) {
        loadingHide()
        // A null bean sets every field to null; shareWeChat then falls back to an empty title and
        // text.
        imageViewUrl =  b?.activityShare?.coverPic
        adsTitle = b?.title
        intent.putExtra("adsTitle", b?.title)
        shareTitle = b?.activityShare?.title
        shareTitleTwo =  b?.activityShare?.subTitle
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message.toString())
    }

    // 开辟一个新的线程在使用,如果直接写到主线程中会阻塞界面. The call waits for that thread, so it
    // returns the image just fetched; call it off the main thread.
      fun returnBitMap(url: String?):Bitmap? {
        // If url is null or malformed, myFileUrl stays null and the thread returns before
        // connecting.
        val runnable = Runnable {
            var myFileUrl: URL? = null
            try {
                myFileUrl = URL(url)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
            var conn: HttpURLConnection? = null
            try {
                conn = myFileUrl?.openConnection() as? HttpURLConnection ?: return@Runnable
                conn.doInput = true
                conn.connect()
                conn.inputStream.use { `is` ->
                    bitmap = BitmapFactory.decodeStream(`is`)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                conn?.disconnect()
            }
        }
        Thread(runnable).apply { start(); join() } //开启线程
        // After a failure this is whatever an earlier call stored, null at first.
        return bitmap
    }

    //type为1时分享给微信好友，其他分享到朋友圈
    fun shareWeChat(type: Int = 1, bmPath: String? = "") {
        // Without WeChat installed only a toast shows and nothing is shared.
        if (!CSSysUtil.isWxInstalled(this)) {
            commonScope.launch {
                CSToast.t(this@ComWebActivity, "当前设备未安装微信")
            }
            return
        }

        commonScope.launch {
            // The thumbnail is the bundled share image, not the fetched cover; bmPath is sent as
            // the link URL.
            var bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_8_8_share_img)

            val shareParams = ShareParams().apply {
                title = shareTitle ?: ""
                text = shareTitleTwo ?: ""
                // Type 1 goes to a WeChat chat; any other value, such as 2 from the dialog's
                // reject, goes to Moments.
                if (type == 1) {
                    shareType = 3
                    url = bmPath
                    imageData = bitmap

                    JShareInterface.share(Wechat.Name, this, platActionListener)
                } else {
                    shareType = 3
                    url = bmPath
                    imageData =bitmap
                    JShareInterface.share(WechatMoments.Name, this, platActionListener)
                }
            }
        }
    }
    /**
     * Share results are only logged, except a cancel, which also shows a toast.
     */
    private val platActionListener = object : PlatActionListener {
        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
            CSLogger.e("TAG", "onComplete: " + "分享[成功] $i")
        }

        override fun onError(platform: Platform, i: Int, errorCode: Int, throwable: Throwable) {
            CSLogger.e("TAG", "onError: " + "分享[失败] $errorCode")
            CSLogger.e("TAG", "onError: " + "分享[失败] " + platform.name)
        }

        override fun onCancel(platform: Platform, i: Int) {
            CSLogger.e("TAG", "onError: " + "分享[取消] $i")
            CSToast.t(this@ComWebActivity, "分享取消")
        }
    }
}
