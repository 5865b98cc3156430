/*
 * Loads a web page in a WebView that is never shown and draws it into a Bitmap, which it hands to
 * a callback. Builder fills in the url, the scroll flag and the callback, and get() starts
 * getBitmap only if a callback was set. getBitmap sets up the WebView and registers a bridge
 * object for page script. On the first progress-100 event it waits 800 ms, sizes the view to the
 * content height and draws it. Page script can also call the bridge: onResource captures after a
 * 1500 ms timer, and setContentHeight captures at a height the page reports, then scales by 0.65.
 * Every path gives either a bitmap or null to the same callback.
 */
package cn.welviren.customer.util.capture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import cn.welviren.customer.util.CSLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * url and isNeedToScrollBottom are mutable so Builder can fill them in after creating the instance
 * with the default arguments.
 */
class WebScreenShotUtil(val context: Activity, var url: String = "", var isNeedToScrollBottom: Boolean = false) {
    private var webView: WebView? = null
    private var callback: WebScreenShotBitmapCallback? = null
    /**
     * Dispatchers.Main plus a plain Job, so code launched here runs on the main thread, where View
     * measure, layout and draw must run.
     */
    private val commonScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }
    /**
     * Counts progress-100 events. Only the first one starts a capture, and the counter is never
     * reset, so later events that reach 100 are ignored.
     */
    private var pageLoadedCount = 0
    /**
     * Used only by setContentHeight; for example, 1080x4500 becomes 702x2925.
     */
    private var scale = 0.65

    companion object {
        fun builder(context: Activity) = Builder(context)
    }

    class Builder(val context: Activity) {
        private val ssUtil = WebScreenShotUtil(context)
        private var callback: WebScreenShotBitmapCallback? = null

        fun url(url: String): Builder {
            ssUtil.url = url
            return this
        }

        /**
         * 控制是否需要截屏到底部
         */
        fun needScrollToBottom(): Builder {
            ssUtil.isNeedToScrollBottom = true
            return this
        }

        fun listen(callback: WebScreenShotBitmapCallback): Builder {
            this.callback = callback
            return this
        }

        /**
         * If listen() was never called, nothing happens: no WebView is created and no callback
         * fires.
         */
        fun get() {
            callback?.also {
                ssUtil.getBitmap(it)
            }
        }
    }

    private fun getBitmap(callback: WebScreenShotBitmapCallback) {
        this.callback = callback

        val disPlayMetrics = context.resources.displayMetrics
        val webSettings: WebSettings

        // This is a process-wide switch that must take effect before any WebView is created, so
        // that draw() renders the whole document and not just the visible part.
        WebView.enableSlowWholeDocumentDraw()
        webView = WebView(context)
        // The view is not added to a window here, so its size comes only from the explicit measure
        // and layout calls made later.
        webView!!.layoutParams = ViewGroup.LayoutParams(disPlayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
        webView!!.setInitialScale(100)
        webSettings = webView!!.settings
        //Enable java script in web view
        webSettings.javaScriptEnabled = true

        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.allowFileAccess = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        // Exposes the bridge to page script under the name "JavascriptInterface", with the same
        // callback and scroll flag as this capture.
        webView!!.addJavascriptInterface(InvokeGetHtmlResource(webView!!, callback, isNeedToScrollBottom), "JavascriptInterface")
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100)
                {
                    if (++pageLoadedCount == 1) {
                        commonScope.launch {
                            // Gives the page time to render after progress reaches 100, before the
                            // content height is read.
                            delay(800L)
                            CSLogger.e(this, "content.h: ${webView?.contentHeight ?: 0}")
                            val w = context.resources.displayMetrics.widthPixels
                            // contentHeight is in CSS pixels, so it is multiplied by density and
                            // rounded; for example, 2000 at density 2.75 gives 5500.5, which
                            // becomes 5500.
                            val h = (webView!!.contentHeight * context.resources.displayMetrics.density + 0.5).toInt()
                            // An empty page gives a height of 0. Bitmap.createBitmap rejects zero
                            // sizes, so null is reported instead.
                            if (w <= 0 || h <= 0) {
                                callback.screenShot(null)
                                return@launch
                            }

                            // Only the allocation runs on IO; measuring, layout and drawing go
                            // back to Main.
                            val bitmap = withContext(Dispatchers.IO) {
                                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                            }
                            // Exact specs force the layout to cover the whole content height, not
                            // just a screen.
                            webView!!.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
                            webView!!.layout(0, 0, w, h)
                            val canvas = Canvas(bitmap)
                            webView!!.draw(canvas)
                            callback.screenShot(bitmap)
                        }
                    }
                }
            }
        }
        //Load the url web page
        webView!!.loadUrl(url)
    }

    /**
     * 通过JS获取webview内容的实际高度
     */
    private inner class InvokeGetHtmlResource(
            val webView: WebView,
            val callback: WebScreenShotBitmapCallback,
            val isNeedToScrollBottom: Boolean = false
    ) {
        /**
         * Bridge methods are called on a WebView background thread, which is why the timer's work
         * is observed on the main thread.
         */
        @JavascriptInterface
        fun onResource(htmlRes: String) {
            CSLogger.e("WebScreenShotUtil", "Content内容: $htmlRes")
            //获取页面源码以后，等待耗时组件被渲染完毕，然后进行截屏，否则得到一张空白bitmap图片
            Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        //重新测量webView
                        webView.measure(View.MeasureSpec.makeMeasureSpec(webView.resources.displayMetrics.widthPixels,
                                View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED))
                        // Measuring with an UNSPECIFIED height lets the WebView report its full
                        // height, and layout then uses that height.
                        webView.layout(0, 0, webView.measuredWidth, webView.measuredHeight)
                        //允许WebView生成一个图片上下文
                        webView.isDrawingCacheEnabled = true
                        webView.buildDrawingCache()

                        CSLogger.e(this, "measuredWidth: ${webView.measuredWidth}")
                        CSLogger.e(this, "measuredHeight: ${webView.measuredHeight}")

                        if (webView.measuredWidth > 0 && webView.measuredHeight > 0) {
                            val bitmap = Bitmap.createBitmap(webView.measuredWidth, webView.measuredHeight, Bitmap.Config.ARGB_8888)
                            // The scroll happens before drawing, so the scroll offset affects what
                            // draw() puts on the canvas.
                            if (isNeedToScrollBottom) webView.scrollTo(0, bitmap.height)
                            CSLogger.e("WebScreenShotUtil", "bm.width: ${bitmap.width}  bm.height: ${bitmap.height}")
                            val canvas = Canvas(bitmap)
                            // Adds the anti-alias flag to every paint used while drawing the page.
                            canvas.drawFilter = PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, 0)
                            webView.draw(canvas)
                            callback.screenShot(bitmap)
                        } else
                            callback.screenShot(null)
                    }
                    .doOnError {
                        // An error is only logged here. The callback is not called, so the caller
                        // gets no result on this path.
                        val msg = it.message!!
                        CSLogger.e("WebScreenShotUtil", msg)
                    }
                    .subscribe()
        }

        /**
         * A null, empty or non-integer value such as "12.5" becomes 0. That measures to a height
         * of 0 and ends in screenShot(null).
         */
        @JavascriptInterface
        fun setContentHeight(height: String?) {
            CSLogger.e(this, "setContentHeight: $height")
            var hh = 0
            if (!height.isNullOrEmpty()) {
                hh = height.toIntOrNull() ?: 0
            }
            //重新测量webView
            val metrics = context.resources.displayMetrics
            // Converts CSS pixels to device pixels by truncation; for example, 1500 at density 3.0
            // gives 4500.
            val h = (hh * metrics.density).toInt()
            // Switches from the bridge thread onto the main-thread scope. The inner
            // withContext(Main) calls stay on that same dispatcher.
            commonScope.launch {
                webView.isDrawingCacheEnabled = true

                withContext(Dispatchers.Main) {
                    webView.measure(View.MeasureSpec.makeMeasureSpec(webView.resources.displayMetrics.widthPixels,
                            View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(h,
                                    View.MeasureSpec.EXACTLY))
                    webView.layout(0, 0, webView.measuredWidth, webView.measuredHeight)
                    //允许WebView生成一个图片上下文
                    webView.buildDrawingCache(true)
                }

                CSLogger.e(this, "h.int: $h")
                CSLogger.e(this, "h.str: $height")
                CSLogger.e(this, "measuredWidth: ${webView.measuredWidth}")
                CSLogger.e(this, "measuredHeight: ${webView.measuredHeight}")

                if (webView.measuredWidth > 0 && webView.measuredHeight > 0) {
                    val bitmap = withContext(Dispatchers.Main) {
                        val bm = Bitmap.createBitmap(webView.measuredWidth, webView.measuredHeight, Bitmap.Config.ARGB_8888)
                        if (isNeedToScrollBottom) webView.scrollTo(0, bm.height)
                        bm
                    }

                    val canvas = Canvas(bitmap)
                    // Shifts the canvas by the current scroll offset, so the part of the page at
                    // that offset is drawn from the bitmap's top-left corner.
                    canvas.translate(-webView.scrollX.toFloat(), -webView.scrollY.toFloat())
                    webView.draw(canvas)
                    val matrix = Matrix()
                    matrix.setScale(scale.toFloat(),scale.toFloat())
                    // Makes a scaled, filtered copy; for example, 1080x4500 at 0.65 becomes
                    // 702x2925.
                    val resultBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.width,bitmap.height,matrix,true)

                    CSLogger.e(this, "bm.width: ${bitmap.width}  bm.height: ${bitmap.height}")
                    CSLogger.e(this, "resultBitmap.width: ${resultBitmap.width}  resultBitmap.height: ${resultBitmap.height}")
                    // The full-size bitmap is recycled once it has been copied, so only the scaled
                    // copy reaches the callback.
                    bitmap.recycle()
                    callback.screenShot(resultBitmap)
                } else
                    callback.screenShot(null)
            }
        }
    }
}
