/*
 * Abstract activity base that takes the layout id from the subclass, records itself in
 * ActivityManagers through a weak reference, and listens for network-state changes before it hands
 * over to the subclass's init(). onCreate runs these steps in a fixed order: font scaling, content
 * view, weak reference, preInit, stack registration, network listener, then init. When the
 * activity stops for good, onStop cancels the LddOkgo requests tagged with this class's name and
 * calls destroy() to drop it from the stack. onDestroy unregisters the network listener.
 */
package cn.welviren.customer.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import cn.welviren.customer.base.BaseActivity
import cn.welviren.customer.util.ActivityManagers
import cn.welviren.customer.util.LddOkgo
import cn.welviren.customer.util.SysUtils
import cn.welviren.customer.util.callback.INetStateChangeListener
import cn.welviren.customer.util.common.NetStateBroadcast
import cn.welviren.customer.widget.GzRefreshLayout
import cn.welviren.customer.widget.camera_view.util.LogUtil
import cn.welviren.customer.widget.refresh.GzPullToRefresh
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference
import java.lang.reflect.Type

abstract class BaseActivityKotWrapper : BaseActivity(), INetStateChangeListener {

    /**
     * Starts as true and changes only in onNetStateChanged, so it reads true until the first
     * broadcast arrives.
     */
    var isCommonNetworkActive: Boolean = true
    var weakReference: WeakReference<Activity>? = null
    /**
     * Uses the runtime subclass's simple name, so every request a subclass tags with it is
     * cancelled together in onStop.
     */
    val requestTag: String = javaClass.simpleName

    /**
     * 当前activity对应layout id
     */
    abstract fun layoutResId(): Int

    /**
     * 一些初始化：
     * assign view ids && view ops | request ops | etc...
     */
    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SysUtils.keepFontSize(this)
        // Must run before init() so that the subclass's findViewById calls find the inflated
        // views.
        setContentView(layoutResId())
        weakReference = WeakReference(this)
        preInit()
        // The weak reference is assigned above, so the stack receives a non-null reference.
        ActivityManagers.addActivity(weakReference)
        NetStateBroadcast.setNetStateListener(this)
        init()
    }

    override fun onStop() {
        super.onStop()
        // An ordinary background stop skips this block, which keeps pending requests and the stack
        // entry.
        if (isDestroyed || isFinishing) {
            LddOkgo.instance().cancelWithTag(requestTag)
            destroy()
        }
    }

    /**
     * 弹出登出弹窗，由子类实现
     */
    open fun showLogoutDialogs() {}

    /**
     * remove from stack
     */
    override fun destroy() {
        ActivityManagers.removeActivity(weakReference)
    }

    /**
     * 预初始化，值获取等等
     */
    fun preInit() {}

    /**
     * 判断当前页面是否被销毁
     */
    fun isDestory(): Boolean {
        return isFinishing || isDestroyed
    }

    /**
     * 获取泛型参
     */
    inline fun <reified T> genericType(): Type {
        // The anonymous TypeToken subclass keeps the reified T, so genericType<List<String>>()
        // returns the parameterized list type.
        return object : TypeToken<T>() {}.type
    }

    /**
     * update adapter data:: simple function for pull-to-refresh
     */
    fun actionRefreshCompleted(page: Int, view: View?) {
        view?.let {
            // Page 1 ends a pull-to-refresh and any other page ends a load-more. A null view or
            // any other view type is ignored.
            when {
                it is GzRefreshLayout -> {
                    if (1 == page) {
                        it.refreshComplete()
                    } else {
                        it.loadMoreComplete()
                    }
                }
                it is GzPullToRefresh -> {
                    if (1 == page) {
                        it.refreshComplete()
                    } else {
                        it.loadMoreComplete()
                    }
                }
            }
        }
    }

    /**
     * 监听网络，状态发生变化
     */
    override fun onNetStateChanged(conn: Boolean) {
        LogUtil.e("BaseActivityKotWrapper", "网络连接状态变化 $conn")
        isCommonNetworkActive = conn
    }

    override fun onDestroy() {
        NetStateBroadcast.removeNetStateListener(this)
        super.onDestroy()
    }

}
