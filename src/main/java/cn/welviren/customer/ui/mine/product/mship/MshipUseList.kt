/*
 * Declares the view callback that receives a nullable, mutable list of membership use records.
 */
package cn.welviren.customer.ui.mine.product.mship

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.MshipUseRecord

interface MshipUseList : IBaseView {

    fun onData(b: MutableList<MshipUseRecord>?)

}
