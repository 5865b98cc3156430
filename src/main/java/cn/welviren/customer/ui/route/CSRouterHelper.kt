/*
 * Sets up the router with a root handler for the SCHEME and HOST pair and offers touch overloads
 * that start UriRequests. The Context/Uri and Context/String overloads funnel into
 * touch(UriRequest), which attaches an optional completion listener before calling start.
 */
package cn.welviren.customer.ui.route

import android.content.Context
import android.net.Uri

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

object CSRouterHelper {

    const val SCHEME = "lddmem"
    const val HOST = "launcher"

    /*
     * 路由初始化
     * */
    fun initWMRoute(c: Context, scheme: String = SCHEME, host: String = HOST) {
        DefaultRootUriHandler(c, scheme, host).apply {
            setGlobalOnCompleteListener(CSRouteGlobalOnCompleteListener())
        }.let {
            Router.init(it)
        }
    }

    /*
     * @param uri: uri 地址
     * */
    fun touch(c: Context, uri: Uri) {
        touch(c, uri.toString())
    }

    fun touch(c: Context, uri: String?) {
        // Null or empty strings are ignored, so no request is created or started.
        if (uri.isNullOrEmpty()) return
        touch(UriRequest(c, uri))
    }

    /*
     * 路由跳转
     * */
    fun touch(req: UriRequest, onComplete: OnCompleteListener? = null) {
        if (null != onComplete) {
            req.onComplete(onComplete)
        }
        req.start()
    }


}
