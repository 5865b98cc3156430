/*
 * Callback receiving a Boolean flag whenever network state changes.
 */
package cn.welviren.customer.util.callback

/**
 * 网络状态变化回调接口
 */
interface INetStateChangeListener {
    fun onNetStateChanged(conn: Boolean)
}
