package cn.welviren.customer.ui.home

import cn.welviren.customer.base.IBaseView

/**
 * 获取电子合同状态
 */
interface IGetEContractStatus : IBaseView {
    /**
     * @param b 返回 电子合同状态
     */
    fun onGetContractStatus(b: String?)
}
