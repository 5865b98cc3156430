/*
 * Login view notified, without any payload, when a verification code is accepted.
 */
package cn.welviren.customer.ui.login

/**
 * 验证验证码接口
 */

interface IValidVerifyCodeView : IBaseLoginView {
    fun onVerifyCodeValid()
}
