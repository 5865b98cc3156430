/*
 * Renders a web page in an off-screen WebView and hands a bitmap of the whole page to a callback.
 * The Builder sets the URL, the scroll flag and the callback, then get() starts loading. When the
 * page finishes, injected JavaScript removes one element and passes the page HTML to
 * InvokeGetHtmlResource through the "win" bridge. That bridge waits 1.5 s on the main thread,
 * measures the WebView to its full content height, draws it into a bitmap and destroys the
 * WebView. Each WebScreenShotUtil owns one WebView, which is replaced on every getBitmap call.
 */
package cn.welviren.customer.utils.capture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.capture.WebScreenShotBitmapCallback

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

/**
 * 网页截屏工具
 */
class WebScreenShotUtil(val context: Activity, var url: String = "", var isNeedToScrollBottom: Boolean = false) {

    /**
     * Set in getBitmap before any loading starts.
     */
    private lateinit var callback: WebScreenShotBitmapCallback

    /**
     * Never attached to a window; it is only measured, laid out and drawn by hand.
     */
    private lateinit var webView: WebView

    private fun getBitmap(callback: WebScreenShotBitmapCallback) {
        this.callback = callback
        webView = WebView(context)
        webView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Scale 1 together with wide viewport and overview mode lays the page out at its full
        // width, zoomed out to fit the view.
        webView.setInitialScale(1)
        webView.settings.setBuiltInZoomControls(false)
        webView.settings.setSupportZoom(false)
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        // JavaScript reaches this object as window.win, which is the name the script in
        // onPageFinished calls.
        webView.addJavascriptInterface(InvokeGetHtmlResource(webView, callback, isNeedToScrollBottom), "win")
        webView.webViewClient = object : WebViewClient() {
            // The element is removed before the HTML is read, so it is already gone from the page
            // when the bitmap is drawn later.
            override fun onPageFinished(v: WebView, url: String) {
                //移出指定元素
                v.loadUrl("javascript:document.getElementsByClassName('submit_box')[0].parentNode.removeChild(document.getElementsByClassName('submit_box')[0]);")
                //获取渲染到webview的html内容
                v.loadUrl("javascript:window.win.onResource(document.getElementsByTagName('html')[0].innerHTML);")
                super.onPageFinished(v, url)
            }
        }

        val metric = context.resources.displayMetrics!!
        // Gives the view a fixed screen-width by 100 px size, so the page has a real viewport
        // while it loads.
        webView.measure(View.MeasureSpec.makeMeasureSpec(metric.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        webView.layout(0, 0, webView.measuredWidth, webView.measuredHeight)
        webView.loadUrl(url)
    }

    /**
     * webView执行JavaScript脚本，获取到html内容
     */
    internal class InvokeGetHtmlResource(
            val webView: WebView,
            val callback: WebScreenShotBitmapCallback,
            val isNeedToScrollBottom: Boolean = false) {

        /**
         * WebView calls bridge methods on its own background thread, not the UI thread, so the
         * work below is moved to the main thread.
         */
        @JavascriptInterface
        fun onResource(htmlRes: String) {
            CSLogger.e("WebScreenShotUtil", "html内容: $htmlRes")
            // The 1500 ms delay gives the page time to render after the HTML is sent; the view is
            // only touched on the main thread.
            Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        val metric = webView.resources!!.displayMetrics
                        // A mode of 0 is UNSPECIFIED, so the measured height becomes the full
                        // content height rather than the 100 px used while loading.
                        webView.measure(View.MeasureSpec.makeMeasureSpec(metric.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0))
                        webView.layout(0, 0, webView.measuredWidth, webView.measuredHeight)

                        // If either size is zero the callback gets null, and doFinally still
                        // destroys the WebView.
                        if (webView.measuredWidth <= 0 || webView.measuredHeight <= 0) {
                            callback.screenShot(null)
                            return@doOnNext
                        }
                        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 5000 px page needs about
                        // 21.6 MB.
                        val bm = Bitmap.createBitmap(webView.measuredWidth,
                                webView.measuredHeight, Bitmap.Config.ARGB_8888)
                        //滚动到底部
                        if (isNeedToScrollBottom) webView.scrollTo(0, bm.height)
                        CSLogger.e("WebScreenShotUtil", "bm.width: ${bm.width}  bm.height: ${bm.height}")
                        val canvas = Canvas(bm)
                        //画布过滤
                        canvas.drawFilter = PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, 0)
                        webView.draw(canvas)
                        callback.screenShot(bm)
                    }
                    .doOnError { CSLogger.e("WebScreenShotUtil", it.message!!) }
                    .doFinally { webView.destroy() }
                    .subscribe()
        }
    }

    companion object {
        fun builder(context: Activity): Builder {
            return Builder(context)
        }
    }

    /**
     * 建造者模式
     */
    class Builder(val context: Activity) {
        /**
         * Starts with an empty URL and no scrolling; url() and needScrollToBottom() change this
         * instance in place.
         */
        private val ssUtil: WebScreenShotUtil = WebScreenShotUtil(context)
        private lateinit var callback: WebScreenShotBitmapCallback

        fun url(url: String): Builder {
            ssUtil.url = url
            return this
        }

        fun needScrollToBottom(): Builder {
            ssUtil.isNeedToScrollBottom = true
            return this
        }

        fun listen(callback: WebScreenShotBitmapCallback): Builder {
            this.callback = callback
            return this
        }

        fun get() {
            // Without listen() no WebView is created and nothing happens.
            if (::callback.isInitialized) {
                ssUtil.getBitmap(callback)
            }
        }
    }
}
