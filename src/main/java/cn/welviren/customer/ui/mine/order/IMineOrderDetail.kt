/*
 * View callbacks for an order detail screen, delivering nullable agreement text and a nullable
 * detail bean separately.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MainOrderDetailBean

interface IMineOrderDetail : IBaseView {
    fun onDataAgreement(agreement: String?)
    fun onOrderDetail(bean: MainOrderDetailBean?)
}
