/*
 * View contract extending IBaseView whose callback gets a MainCSDetailBean declared non-null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.MainCSDetailBean

interface MCSDetail : IBaseView
{


    fun onData(bean: MainCSDetailBean)


}
