/*
 * Hosts an outdoor-running web page in the base outdoor web activity, with the default title
 * hidden. A custom WebViewClient lets the WebView load every URL itself and notes whether the URL
 * is the login-integration template. When a page finishes loading, the client shows the standard
 * title bar with a back button only on that template and hides it on other pages. Initialization
 * runs the base setup first, then enables whole-document drawing and clears cookies.
 */
package cn.welviren.customer.ui.data.run

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseOutdoorWebActivity
import cn.welviren.customer.widget.CSStandardBlockTitle

/**
 * 描述　:户外跑
 */

class OutDoorWebActivity : BaseOutdoorWebActivity() {
    /**
     * Set to true by shouldOverrideUrlLoading when the requested URL contains the
     * login-integration template path, and to false for any other URL.
     */
    var isShTitle=false
    override fun isVisibleTitle(): Boolean {
        return false
    }

    override fun webViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Every path returns false, so the WebView loads the URL itself and navigation is only
             * observed, never blocked.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.e(TAG, "shouldOverrideUrlLoading: 访问url\n$url")
                val uri = Uri.parse(url) ?: return false
                uri.scheme
                isShTitle = url.contains("template/login-integration.html")
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Example: a finished URL ending in template/login-integration.html shows the
                // title, while a null URL compares false and hides it.
                if (url?.contains("template/login-integration.html") == true){
                    findViewById<CSStandardBlockTitle>(R.id.web_title).visibility = View.VISIBLE
                    // The back arrow steps back through the WebView history and closes the
                    // activity only when no history remains.
                    findViewById<CSStandardBlockTitle>(R.id.web_title).leftImage()!!
                            .setOnClickListener {
                                if (mWebView().canGoBack()) {
                                    mWebView().goBack()
                                } else {
                                    finish()
                                }
                            }
                }else{
                    findViewById<CSStandardBlockTitle>(R.id.web_title).visibility = View.GONE
                }
            }
        }

    }


    override fun init() {
        super.init()
        // Makes WebView draw the whole document rather than only the visible part, which full-page
        // capture needs.
        WebView.enableSlowWholeDocumentDraw()
        setClearCookie()

    }

    companion object {
        /**
         * Builds only the explicit intent; the caller has to start it.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, OutDoorWebActivity::class.java)
        }
    }
}
