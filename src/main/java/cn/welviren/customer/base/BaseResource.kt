/*
 * Result wrapper that BasePresenter.api returns: success marks isSuccess and keeps the data and
 * list total, while error keeps the throwable, code and optional data with a zero total.
 */
package cn.welviren.customer.base

data class BaseResource<B>(
        val result: B? = null,
        val resultListTotalCount: Int = 0,
        val e: Throwable = Throwable(""),
        val code: Int = 0,
        val isSuccess: Boolean = false
)
{
    fun success(result: B?, resultListTotalCount: Int = 0): BaseResource<B>
    {
        return BaseResource(result, resultListTotalCount, isSuccess = true)
    }

    /**
     * The same as isSuccess, for callers that ask it as a call.
     */
    @JvmName("isSuccessCall")
    fun isSuccess(): Boolean = isSuccess

    fun error(e: Throwable, code: Int, result: B? = null): BaseResource<B>
    {
        return BaseResource(result, 0, e, code, false)
    }
}
