/*
 * Login view contract whose single data callback carries no payload.
 */
package cn.welviren.customer.ui.login

interface IBaseAnyView : IBaseLoginView {
    fun onData()
}
