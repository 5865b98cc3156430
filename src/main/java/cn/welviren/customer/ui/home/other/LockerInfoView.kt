/*
 * View callback extending IBaseView that takes a non-null OtherLockerBean list.
 */
package cn.welviren.customer.ui.home.other

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.OtherLockerBean

interface LockerInfoView :IBaseView {
    fun onData(b:List<OtherLockerBean>)
}
