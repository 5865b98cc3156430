/*
 * Callback contract with one method, onFmPrepared, which takes no arguments and returns nothing.
 */
package cn.welviren.customer.base

interface IHiddenFragmentPreparedCallback
{
    fun onFmPrepared()
}
