/*
 * View callback extending IBaseView that receives one nullable StoreBean.
 */
package cn.welviren.customer.ui.home.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.StoreBean

interface StoreView : IBaseView {
    fun onStoreMsg(data: StoreBean?)
}
