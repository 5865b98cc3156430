/*
 * Callback that receives a user's locker list.
 */
package cn.welviren.customer.ui.mine.product

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.MineLockerListBean

interface IMineLockerList : IBaseView {
    fun onLockerList(b:List<MineLockerListBean>?)
}
