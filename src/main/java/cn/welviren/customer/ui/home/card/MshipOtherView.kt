/*
 * View callback that receives an OtherBean result, which may be null.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.OtherBean

interface MshipOtherView : IBaseView {
    fun onDataResult(b: OtherBean?)
}
