/*
 * Declares the view callback that receives a nullable string result.
 */
package cn.welviren.customer.ui.mine.product.mship

import cn.welviren.customer.base.IBaseView

interface MshipGroupMAdd : IBaseView {

    fun onData(b: String?)

}
