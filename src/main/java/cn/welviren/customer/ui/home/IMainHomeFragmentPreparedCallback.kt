/*
 * Callback signalling that the home fragment has finished its initialization.
 */
package cn.welviren.customer.ui.home

/**
 * 主页初始化完成回调
 */
interface IMainHomeFragmentPreparedCallback {
    fun onPrepared()
}
