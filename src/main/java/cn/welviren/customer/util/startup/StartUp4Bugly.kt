/*
 * Startup task that initializes Bugly with the application context and a fixed app id. It runs off
 * the main thread, and the main thread does not wait for it.
 */
package cn.welviren.customer.util.startup

import android.content.Context

import com.rousetime.android_startup.AndroidStartup
import com.tencent.bugly.Bugly

/**
 * bugly
 */
class StartUp4Bugly : AndroidStartup<Boolean>() {
    override fun create(context: Context): Boolean {
        Bugly.init(context.applicationContext, "YOUR_BUGLY_APP_ID", false)
        return true
    }

    override fun callCreateOnMainThread(): Boolean = false
    override fun waitOnMainThread(): Boolean = false
}
