/*
 * Callback view that receives the detail of one body measurement, which may be null.
 */
package cn.welviren.customer.ui.data.bm

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.data.UserBodyMeasureDetailDataBean

interface IUsrBodyMeasureDetail : IBaseView {
    fun onBMDetail(b: UserBodyMeasureDetailDataBean?)
}
