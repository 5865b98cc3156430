package cn.welviren.customer.bean

import cn.welviren.customer.base.ApiResponse

/**
 * The older names of the member API's envelope (see base.ApiResponse): a list payload, a single
 * payload, and a list payload whose body also carries fields of its own.
 */
typealias BaseListRespose<B> = ApiResponse<List<B>>

typealias BaseDataRespose<B> = ApiResponse<B>

typealias BaseListWithDataResponse<T> = ApiResponse<List<T>>
