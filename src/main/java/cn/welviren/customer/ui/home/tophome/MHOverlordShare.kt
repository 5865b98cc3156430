/*
 * View contract extending IBaseView that receives one OverlordShareBean, which may be null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.OverlordShareBean

interface MHOverlordShare : IBaseView
{


    fun onData(bean: OverlordShareBean?)

}
