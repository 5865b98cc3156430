/*
 * Fetches a small-program token and submits a product checkout through CSApiFactory.module3rd,
 * passing results to caller-supplied callbacks. Each method launches a coroutine on baseScope,
 * wraps the request in api, and branches on req.isSuccess.
 */
package cn.welviren.customer.ui.module3rd

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.module.Module3rdSmallYaoZhanBuffer
import cn.welviren.customer.bean.module.Module3rdSmallYaoZhanWechatPayInfo
import cn.welviren.customer.repo.CSApiFactory

class Module3rdSmallPresenter : BasePresenter<IBaseView>() {

    /**
     * Module: 获取小程序 token
     */
    fun smallToken(onToken: (token: String?) -> Unit) {
        baseScope.launchWhenCreated {
            val req = api {
                CSApiFactory.module3rd.smallYaoZhanHomeToken()
            }

            if (!req.isSuccess) {
                // On failure the view receives the error and code, and onToken is never invoked,
                // so callers get no callback for a failed token request.
                v.onFailed(req.e, req.code)
                return@launchWhenCreated
            }

            onToken(req.result)
        }
    }

    /**
     * Module: 我的 小程序 - 商品购买，返回支付信息
     */
    fun smallProductCheckout(
        buffer: Module3rdSmallYaoZhanBuffer,
        onCheckout: (payInfo: Module3rdSmallYaoZhanWechatPayInfo?, errorCode: Int,
                     errorMsg: String?) -> Unit
    ) {
        baseScope.launchWhenCreated {
            val req = api {
                CSApiFactory.module3rd.smallYaoZhanCheckout(
                        token = buffer.token ?: "",
                        orderNo = buffer.orderNo ?: "",
                        appId = buffer.appId,
                        sign = buffer.obtainReqSign())
            }
            if (!req.isSuccess) {
                // The failure path reads the server's errorCode from the result only if it is a
                // pay-info object; "1002" yields 1002, while a missing or non-numeric value such
                // as "abc" yields -1.
                val result = req.result as? Module3rdSmallYaoZhanWechatPayInfo
                val cd = result?.errorCode?.toIntOrNull() ?: -1
                onCheckout(null, cd, req.e.message)
                return@launchWhenCreated
            }
            // On success the callback gets the pay info, the request's code and a null message;
            // unlike smallToken, checkout failures go only to onCheckout, never to the view.
            onCheckout(req.result, req.code, null)
        }
    }
}
