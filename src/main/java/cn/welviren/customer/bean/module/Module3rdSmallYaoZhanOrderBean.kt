package cn.welviren.customer.bean.module

/**
 * <pre>
 *     desc   : 要展 -- 订单状态
 * </pre>
 */
data class Module3rdSmallYaoZhanOrderBean(
        var orderNumber: String? = "",      //订单 id
        var result: String? = ""        //success 成功   cancel 取消   fail 失败
) {
    /**
     * The factories set result to the success, fail or cancel strings listed above; orderNumber
     * passes through as given, null included.
     */
    companion object {
        fun success(orderNumber: String?) = Module3rdSmallYaoZhanOrderBean(orderNumber, "success")

        fun fail(orderNumber: String?) = Module3rdSmallYaoZhanOrderBean(orderNumber, "fail")

        fun cancel(orderNumber: String?) = Module3rdSmallYaoZhanOrderBean(orderNumber, "cancel")
    }
}
