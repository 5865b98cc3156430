package cn.welviren.customer.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import cn.welviren.customer.ui.mine.order.MineOrderType
import cn.welviren.customer.util.CSToast

/**
 * The web page an order is signed on (the e-contract): opened with the order's type (and card), it
 * answers RESULT_OK with them, so the order screen that started it reloads the order once the page
 * is left.
 */
class AccessCheckWebActivity : BaseAccessActivityWebActivity() {

    companion object {
        /**
         * cardId: the membership card being bought, when the order is one.
         */
        fun obtain(context: Context, title: String, url: String, orderType: MineOrderType?, cardId: String = ""): Intent =
            Intent(context, AccessCheckWebActivity::class.java)
                .putExtra("adsTitle", title)
                .putExtra("adsUrl", url)
                .putExtra("orderType", orderType)
                .putExtra("cardId", cardId)
    }

    override fun init() {
        super.init()
        setResult(Activity.RESULT_OK, Intent()
            .putExtra("orderType", intent.getSerializableExtra("orderType"))
            .putExtra("cardId", intent.getStringExtra("cardId")))
    }

    override fun webViewClient(): WebViewClient {
        return object : WebViewClient() {
            // Every link of the signing flow loads inside this page.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false
        }
    }

    override fun activityResult(activityResult: ActivityResult) {
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message.toString())
    }
}
