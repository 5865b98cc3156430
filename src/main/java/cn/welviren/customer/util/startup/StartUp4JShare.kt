/*
 * Startup task that delegates to CSSysUtil.initJiguangShare. It runs off the main thread, and the
 * main thread does not wait for it.
 */
package cn.welviren.customer.util.startup

import android.content.Context

import cn.welviren.customer.util.CSSysUtil

import com.rousetime.android_startup.AndroidStartup

/**
 * 极光
 */
class StartUp4JShare : AndroidStartup<Boolean>() {
    override fun create(context: Context): Boolean {
        CSSysUtil.initJiguangShare(context)
        return true
    }

    override fun callCreateOnMainThread(): Boolean = false
    override fun waitOnMainThread(): Boolean = false
}
