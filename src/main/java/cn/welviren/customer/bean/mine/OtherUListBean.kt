/*
 * Same three-string shape as OtherListBean, kept as a separate class.
 */
package cn.welviren.customer.bean.mine

class OtherUListBean(
        val purpose: String = "",    //意向
        val store: String = "",   //店铺
        val time: String = ""    //时间
)
