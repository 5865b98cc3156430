/*
 * Immutable holder of one entry's intent, store and time strings, all defaulting to empty.
 */
package cn.welviren.customer.bean.mine

class OtherListBean(
        val purpose: String = "",    //意向
        val store: String = "",   //店铺
        val time: String = ""    //时间
)
