/*
 * Login view contract that receives a non-null CommonSignInBean through onSign.
 */
package cn.welviren.customer.ui.login

import cn.welviren.customer.bean.login.CommonSignInBean

interface ISignInView : IBaseLoginView {
    fun onSign(b: CommonSignInBean)
}
