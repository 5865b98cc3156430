/*
 * View contract extending IBaseView that receives a mutable list of club stores, or null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.ClubStoreBean

interface HStoreList : IBaseView
{


    fun onList(list: MutableList<ClubStoreBean>?)

}
