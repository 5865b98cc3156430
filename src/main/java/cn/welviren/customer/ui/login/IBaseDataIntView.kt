/*
 * Login view contract whose single data callback delivers a nullable Int.
 */
package cn.welviren.customer.ui.login

interface IBaseDataIntView : IBaseLoginView {
    fun onData(b: Int?)
}
