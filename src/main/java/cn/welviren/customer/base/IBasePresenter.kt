/*
 * Presenter contract whose single method is destory, with no arguments or result.
 */
package cn.welviren.customer.base

interface IBasePresenter {
    fun destory()
}
