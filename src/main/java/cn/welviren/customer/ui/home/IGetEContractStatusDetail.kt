package cn.welviren.customer.ui.home

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MainOrderDetailBean

/**
 * 获取电子合同状态
 * 适用于订单详情
 */
interface IGetEContractStatusDetail : IBaseView {
    /**
     * @param b 返回 电子合同状态
     */
    fun onGetContractStatus(b: String?, detailBean: MainOrderDetailBean?)
}
