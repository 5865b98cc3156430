/*
 * View contract extending IBaseView whose callback gets a CoinExpiredBean declared non-null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.CoinExpiredBean

interface ICoinExpired : IBaseView
{

    fun onCoinExpired(bean: CoinExpiredBean)

}
