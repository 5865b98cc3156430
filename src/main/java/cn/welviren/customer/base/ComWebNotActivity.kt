/*
 * Shows a web page under a visible title bar whose left image closes the screen. When the
 * launching intent sets the "isMarSave" extra, a right title button snapshots the WebView into a
 * bitmap and saves it as a JPEG after asking for write permission, showing a loading state
 * meanwhile. The coroutine scope behind that save is cancelled in onDestroy. The web client logs
 * each navigation and lets the WebView load it itself.
 */
package cn.welviren.customer.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import com.tbruyelle.rxpermissions3.RxPermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ComWebNotActivity : BaseWebActivity()
{
    companion object
    {
        // Builds an intent with no extras, so callers must add "isMarSave" themselves to get the
        // save button.
        fun obtain(context: Context) = Intent(context, ComWebNotActivity::class.java)
    }

    private var isLoadWebShow: Boolean = false
    private var isMarSave: Boolean = false
    /**
     * The scope runs on the main thread with a plain Job, so an uncaught failure in one launched
     * save cancels the whole scope.
     */
    private val baseScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }

    override fun init()
    {
        super.init()
        //支持屏幕快照
        WebView.enableSlowWholeDocumentDraw();
        // Read once here, so the button set-up below follows the extra only as it was at launch.
        isMarSave = intent.getBooleanExtra("isMarSave", false)
        // The non-null assertion throws if the title bar has no left image.
        titleBack().leftImage()!!.setOnClickListener { finish() }
        if (isMarSave)
        {
            titleBack().rightEle()?.text = "保存证书"
            titleBack().rightEle()?.setOnClickListener {
                try
                {
                    baseScope.launch {
                        loading()
                        // Drawing stays on the main thread, where view drawing must happen; the
                        // scope already uses Main, so no thread switch occurs.
                        val bp = withContext(Dispatchers.Main) {
                            CSLogger.e(TAG, "parseActionClickShareImg width: ${mWebView().width}  height: ${mWebView().height}")
                            // The bitmap matches the view's current size, so only the laid-out
                            // area is captured; a zero width or height makes createBitmap throw.
                            val bitmap = Bitmap.createBitmap(mWebView().width, mWebView().height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            // Filling with white first makes transparent page areas come out white
                            // in the saved image.
                            canvas.drawColor(Color.WHITE)
                            canvas.drawFilter = PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, 0)
                            mWebView().draw(canvas)
                            bitmap
                        }
                        // The callback receives true only when the storage permission is granted.
                        RxPermissions(this@ComWebNotActivity as FragmentActivity)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .doOnNext {
                                    if (it)
                                    {
                                        // The millisecond timestamp gives each save its own file
                                        // name; a null result from the copy throws here.
                                        val file = CSSysUtil.copyBitmap2LocPosition(
                                                bp,
                                                "${Environment.getExternalStorageDirectory().absolutePath}/Pictures/LianDuoDuo/",
                                                "ldd_${System.currentTimeMillis()}.jpg")!!
                                        CSLogger.e(this, "保存图片: ${file.absolutePath}  size: ${file.length()}")
                                        // Asks the gallery to index the new file so the picture
                                        // shows up there.
                                        CSSysUtil.refreshImage2LocalGallery(this@ComWebNotActivity, file.absolutePath)
                                        loadingHide()
                                        CSToast.t(this@ComWebNotActivity, "图片保存成功")
                                    } else
                                    {
                                        loadingHide()
                                        CSToast.t(this@ComWebNotActivity, "权限不够哦~")
                                    }
                                }
                                .doOnError {
                                    // Hides the loading state, just as both branches above do.
                                    loadingHide()
                                    CSLogger.e(this, it.message ?: "")
                                }
                                .subscribe({}, {})

                    }
                } catch (e: Exception)
                {
                }


            }
        }
    }

    override fun onDestroy()
    {
        // Cancelling before super stops any pending save from running against a destroyed
        // activity.
        baseScope.cancel()
        super.onDestroy()
    }

    override fun isVisibleTitle() = true;

    override fun webViewClient(): WebViewClient
    {
        return object : WebViewClient()
        {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
            {
                Log.e(TAG, "shouldOverrideUrlLoading: 访问url\n$url")
                val uri = Uri.parse(url) ?: return false
                uri.scheme
                // Returning false for every URL lets the WebView load each link in place.
                return false
            }

        }
    }
}
