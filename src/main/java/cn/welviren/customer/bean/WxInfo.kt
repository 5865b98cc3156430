/*
 * Adapts a token-and-openid response to BaseResponse. Success and the response code both come from
 * errCode, with null counted as 0.
 */
package cn.welviren.customer.bean

import cn.welviren.customer.base.BaseResponse

class WxInfo(var errCode: Int? = null, var access_token: String = "", var openid: String = "",
             var nickname: String? = "",var sex: String?=""):BaseResponse<WxInfo>() {

    // 没有错误码或错误码为 0 时视为成功
    override fun isSucces(): Boolean {
        // The block runs only when errCode is non-null, so null falls through to true.
        errCode?.run {
            if (errCode != 0) {
                return false
            }
        }
        return true
    }

    override fun getResponseCode(): Int {
        // A null errCode maps to 0, which matches how isSucces treats it.
        return errCode?:0
    }

    override fun getResponseMsg(): String? {
        return null
    }

    override fun getListTotalCount(): Int {
        return 0
    }

    override fun getResponseData(): WxInfo {
       return this
    }
}
