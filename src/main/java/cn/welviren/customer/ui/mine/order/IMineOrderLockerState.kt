/*
 * View callback reporting a locker state as a nullable string, paired with its non-null order
 * detail.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MainOrderDetailBean

interface IMineOrderLockerState : IBaseView {
    fun onLockerState(state: String?, lockObjBean: MainOrderDetailBean)
}
