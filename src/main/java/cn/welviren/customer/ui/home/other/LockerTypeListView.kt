/*
 * View callback extending IBaseView; MainlockerTActivity implements it to fill its four-column
 * grid.
 */
package cn.welviren.customer.ui.home.other

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.LockerTypeBean

/**
 * 获取寄存柜  大  中  小分组列表信息
 */
interface LockerTypeListView : IBaseView {
    fun onData(b: List<LockerTypeBean>?)
}
