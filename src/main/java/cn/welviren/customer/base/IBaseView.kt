/*
 * View contract that reports a failure as a throwable plus an integer code.
 */
package cn.welviren.customer.base

interface IBaseView {
    fun onFailed(e: Throwable, code: Int)
}
