/*
 * View contract extending IBaseView that receives an SHConfigBean, which may be null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.common.SHConfigBean

interface ICheckSHConfigView : IBaseView
{


    fun onSHConfig(bean: SHConfigBean?)

}
