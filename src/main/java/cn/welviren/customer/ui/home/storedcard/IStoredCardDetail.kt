/*
 * Defines the view callback that receives a stored card product's detail, which may be null.
 */
package cn.welviren.customer.ui.home.storedcard

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.ProductStoredCardDetailBean

interface IStoredCardDetail : IBaseView {

    fun onSCDetail(b: ProductStoredCardDetailBean?)
}
