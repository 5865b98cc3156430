/*
 * View callback that receives a list of salesmen, possibly null.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.SalesmanBean

interface OrderSalesList : IBaseView {
    fun onData(b: List<SalesmanBean>?)
}
