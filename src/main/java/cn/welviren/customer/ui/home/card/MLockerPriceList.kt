/*
 * View callback extending IBaseView; onPriceList gets a nullable mutable OLockerPriceBean list.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.OLockerPriceBean

interface MLockerPriceList : IBaseView {
    fun onPriceList(list: MutableList<OLockerPriceBean>?)
}
