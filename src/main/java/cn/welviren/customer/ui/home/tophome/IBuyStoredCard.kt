/*
 * View contract extending IBaseView whose callback takes a list of stored card products declared
 * non-null, though possibly empty.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.ProductStoredCardListBean

interface IBuyStoredCard : IBaseView
{

    fun onStoredCardList(list: List<ProductStoredCardListBean>)

}
