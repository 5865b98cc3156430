/*
 * Adapts a response whose code arrives as a string to the BaseResponse accessors: success means
 * the code is exactly "0", and the numeric code falls back to 0.
 */
package cn.welviren.customer.bean.module

import cn.welviren.customer.base.BaseResponse

/*
*   "code": 0,
    "msg": null,
    "result": {}*/
open class Module3rdSmallYaoZhanBaseResponse<T>(
    var code: String? = "",
    var msg: String? = "",
    var result: T? = null
) : BaseResponse<T>() {

    override fun isSucces(): Boolean {
        // A null code compares false here, so it never counts as success.
        return code.equals("0")
    }

    override fun getResponseData(): T? {
        return result
    }

    override fun getResponseCode(): Int {
        // A null or non-numeric code such as "E1" maps to 0, the same number "0" gives.
        return code?.toIntOrNull() ?: 0
    }

    override fun getResponseMsg(): String? {
        return msg
    }

    //无此字段
    override fun getListTotalCount(): Int {
        return 0
    }

}
