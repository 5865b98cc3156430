package cn.welviren.customer.base

/**
 * The member API's envelope, returned by every Retrofit method in repo/services:
 * `{"code": 200, "success": true, "msg": "ok", "message": "ok", "data": ..., "total": n}`.
 * Code 200 means success; any other code is a business error whose text is in msg (or message),
 * and a failure may still carry data. It is a BaseResponse of the payload type without null, so
 * an ApiResponse<X?> is returned where a BaseResponse<X> is declared.
 */
open class ApiResponse<T>(
    var code: Int = 0,
    var success: Boolean = false,
    var msg: String? = null,
    var message: String? = null,
    var data: T? = null,
    var total: Int = 0
) : BaseResponse<T & Any>() {

    override fun isSucces(): Boolean {
        return code == CODE_SUCCESS
    }

    override fun getResponseData(): T? {
        return data
    }

    override fun getResponseCode(): Int {
        return code
    }

    override fun getResponseMsg(): String? {
        return msg ?: message
    }

    override fun getListTotalCount(): Int {
        return total
    }

    companion object {
        const val CODE_SUCCESS = 200
    }
}
