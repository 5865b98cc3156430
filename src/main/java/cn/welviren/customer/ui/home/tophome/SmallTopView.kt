/*
 * Defines the view callback that receives one optional small-top data object.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.small.SmallTopBean

interface SmallTopView : IBaseView {
    fun onData(data: SmallTopBean?)
}
