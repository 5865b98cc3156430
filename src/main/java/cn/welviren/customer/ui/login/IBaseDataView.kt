/*
 * Login view contract whose single data callback delivers a nullable String.
 */
package cn.welviren.customer.ui.login

interface IBaseDataView : IBaseLoginView {
    fun onData(b: String?)
}
