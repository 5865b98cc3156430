package cn.welviren.customer.base

/**
 * What every request helper returns and BasePresenter.api reads: whether the server accepted the
 * request, its payload, its code and message, and the total of a paged list. Each wire format
 * (ApiResponse, the mall's envelope, WeChat's replies) says how it maps onto these. Covariant, so
 * a response of a narrower payload serves where a wider one (or a nullable one) is declared.
 */
abstract class BaseResponse<out T> {

    abstract fun isSucces(): Boolean

    abstract fun getResponseData(): T?

    abstract fun getResponseCode(): Int

    abstract fun getResponseMsg(): String?

    abstract fun getListTotalCount(): Int
}
