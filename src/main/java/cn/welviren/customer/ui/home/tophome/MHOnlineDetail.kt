/*
 * View contract extending IBaseView that receives one MainSOnlineBean, which may be null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.MainSOnlineBean

interface MHOnlineDetail : IBaseView
{

    fun onData(bean: MainSOnlineBean?)

}
