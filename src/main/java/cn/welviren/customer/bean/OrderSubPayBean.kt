/*
 * Bundles an app pay request and biz data, with a statePayZero value the caller must supply.
 */
package cn.welviren.customer.bean

data class OrderSubPayBean(
    var appPayRequest: AppPayRequest = AppPayRequest(),
    var bizData: BizData = BizData(),
    var statePayZero: Int
)
