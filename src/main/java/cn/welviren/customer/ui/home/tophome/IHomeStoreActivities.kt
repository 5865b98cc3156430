/*
 * View contract extending IBaseView whose callback gets a non-null list of home activity beans.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.HomeActiveBean

interface IHomeStoreActivities : IBaseView
{

    fun onStoreActivities(list: List<HomeActiveBean>)

}
