/*
 * Startup task that initializes Ashley with the application context and then calls its check, in
 * that order. It runs off the main thread without blocking it.
 */
package cn.welviren.customer.util.startup

import android.content.Context

import com.rousetime.android_startup.AndroidStartup

import im.ashen1.appupgrade.Ashley

/**
 * upgrade 更新
 */
class StartUp4Upgrade : AndroidStartup<Boolean>() {
    override fun create(context: Context): Boolean {
        Ashley.init(context.applicationContext, false)
        Ashley.check(context)
        return true
    }

    override fun callCreateOnMainThread(): Boolean = false
    override fun waitOnMainThread(): Boolean = false
}
