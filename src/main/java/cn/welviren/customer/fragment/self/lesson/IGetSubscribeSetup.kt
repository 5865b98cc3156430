/*
 * A view callback that receives the subscribe setup, which may be null.
 */
package cn.welviren.customer.fragment.self.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.GetSubscribeSetup

interface IGetSubscribeSetup :IBaseView {
    fun onSubSetup(b:GetSubscribeSetup?)
}
