/*
 * Logs each finished route request via CSLogger.e, adding the result code on failure;
 * CSRouterHelper.initWMRoute installs it as the global completion listener.
 */
package cn.welviren.customer.ui.route

import cn.welviren.customer.util.CSLogger

import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

class CSRouteGlobalOnCompleteListener : OnCompleteListener {
    override fun onSuccess(request: UriRequest) {
        CSLogger.e(this, "onSuccess uri: $request")
    }

    override fun onError(request: UriRequest, resultCode: Int) {
        CSLogger.e(this, "onError code:$resultCode uri: $request")
    }
}
