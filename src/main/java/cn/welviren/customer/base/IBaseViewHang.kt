/*
 * Extends the base view with a failure callback that receives a BaseHangUpBean.
 */
package cn.welviren.customer.base

import cn.welviren.customer.bean.BaseHangUpBean

interface IBaseViewHang : IBaseView {
    fun onFailedHang(bean: BaseHangUpBean)
}
