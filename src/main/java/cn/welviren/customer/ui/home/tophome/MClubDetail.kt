/*
 * View contract extending IBaseView that receives one club detail bean, which may be null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.ClubDetailBean

interface MClubDetail : IBaseView
{


    fun onData(bean: ClubDetailBean?)


}
