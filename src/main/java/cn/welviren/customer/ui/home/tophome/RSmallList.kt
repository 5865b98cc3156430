/*
 * Defines the view callback that receives an optional mutable list of coin task entries.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.CoinTaskRListBean

interface RSmallList : IBaseView {
    fun onList(list: MutableList<CoinTaskRListBean>?)
}
