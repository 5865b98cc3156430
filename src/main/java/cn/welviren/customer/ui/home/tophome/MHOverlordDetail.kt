/*
 * View contract extending IBaseView that receives one OverlordDetail bean, which may be null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.OverlordDetail

interface MHOverlordDetail : IBaseView
{


    fun onData(bean: OverlordDetail?)

}
