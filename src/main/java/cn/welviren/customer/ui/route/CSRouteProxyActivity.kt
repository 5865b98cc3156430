/*
 * Trampoline activity that receives a target URI in its intent, checks it, hands it to the router
 * and finishes itself once routing reports success or error. Callers build the intent with obtain,
 * which stores the URI under the "target" extra that init reads back.
 */
package cn.welviren.customer.ui.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.util.CSLogger

import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

/*
 * depends on DefaultRootUriHandler
 * */
class CSRouteProxyActivity : BaseActivityWrapperStandard() {

    companion object {
        /**
         * The key "target" must match the one init reads, and putExtras returns the same Intent,
         * so let yields it.
         */
        fun obtain(c: Context, uri: String): Intent {
            return Intent(c, CSRouteProxyActivity::class.java).let {
                val b = Bundle()
                b.putString("target", uri)
                it.putExtras(b)
            }
        }
    }

    override fun init() {
        val targetUri = intent.extras?.getString("target") ?: ""
        CSLogger.e(this, "targetUri: $targetUri")
        // A missing extra or an empty string closes the activity at once without routing anything.
        if (targetUri.isEmpty()) {
            finish()
            return
        }

        val uri = Uri.parse(targetUri)
        if (uri.scheme != CSRouterHelper.SCHEME) {
            finish()
            return
        }

        CSRouterHelper.touch(UriRequest(this, targetUri), object : OnCompleteListener {
            override fun onSuccess(request: UriRequest) {
                CSLogger.d(this@CSRouteProxyActivity, "proxy route onSuccess: ${request.toFullString()}")
                finish()
            }

            override fun onError(request: UriRequest, resultCode: Int) {
                CSLogger.e(this@CSRouteProxyActivity, "proxy route onError.code: $resultCode")
                CSLogger.e(this@CSRouteProxyActivity, "proxy route onError.req: ${request.toFullString()}")
                finish()
            }

        })
    }

    override fun layoutResId(): Int {
        return R.layout.activity_route_proxy
    }
}
