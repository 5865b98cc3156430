/*
 * View callback extending IBaseView; MainLockerListActivity implements it to fill its list.
 */
package cn.welviren.customer.ui.home.other

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.OtherLockerBean

/**
 * describe : 租用寄存柜信息
 */
interface LockerListView : IBaseView {
    fun onData(b: List<OtherLockerBean>?)
}
