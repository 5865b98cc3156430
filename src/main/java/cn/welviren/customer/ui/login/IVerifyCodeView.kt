/*
 * Login view receiving nullable basic user info and a non-null verification code string.
 */
package cn.welviren.customer.ui.login

import cn.welviren.customer.bean.common.UserInfoBasic

/**
 *  验证码验证接口
 */

interface IVerifyCodeView : IBaseLoginView {
    fun onUserInfo(b: UserInfoBasic?)
    fun onVerifyCode(code: String)
}
