/*
 * View callback extending IBaseView that receives a single nullable OtherLockerBean result.
 */
package cn.welviren.customer.ui.home.other

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.OtherLockerBean

/**
 * describe : 寄存柜解锁
 */
interface MOtherLockerView : IBaseView {
    fun onDataResult(b: OtherLockerBean?)
}
