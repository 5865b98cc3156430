/*
 * Declares the profile view callback, which receives the loaded profile bean or null.
 */
package cn.welviren.customer.ui.mine.profile

import cn.welviren.customer.bean.mine.MineProfileBean
import cn.welviren.customer.ui.login.IBaseLoginView

//我的-个人信息
interface IMineProfileView: IBaseLoginView {
    fun onData(code: MineProfileBean?)
}
