/*
 * View contract extending IBaseView with two independent callbacks, one for the home detail bean
 * and one for activity counts; either argument may be null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.ActivityCountBean
import cn.welviren.customer.bean.home.HomeDetailBean

interface MHomeDetail : IBaseView
{

    fun onHomeDetail(bean: HomeDetailBean?)

    fun onActivityCount(beans: ActivityCountBean?)

}
