/*
 * View contract extending IBaseView whose implementer receives a read-only list of coin detail
 * entries, or null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.CoinDetailListBean

interface CoinTaskDetail : IBaseView
{

    fun onList(list: List<CoinDetailListBean>?)

}
