/*
 * View callback extending IBaseView; onData receives a possibly null Double price.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.IBaseView

interface MBLockerView : IBaseView {
    fun onData(price: Double?)
}
