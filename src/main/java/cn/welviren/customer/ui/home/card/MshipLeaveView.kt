/*
 * View callback that receives the string result of a membership leave request.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.IBaseView

interface MshipLeaveView : IBaseView {
    fun onLeaveResult(b: String)
}
