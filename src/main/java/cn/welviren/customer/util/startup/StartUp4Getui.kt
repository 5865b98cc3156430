/*
 * Startup task that configures Getui's GsManager with debug mode off, smart reporting off and
 * upload strategy type 1, then initializes it. After that it initializes the Getui PushManager. It
 * runs off the main thread without blocking it.
 */
package cn.welviren.customer.util.startup

import android.content.Context

import com.getui.gs.ias.core.GsConfig
import com.getui.gs.sdk.GsManager
import com.igexin.sdk.PushManager
import com.rousetime.android_startup.AndroidStartup

class StartUp4Getui : AndroidStartup<Boolean>() {
    override fun create(context: Context): Boolean {
        GsConfig.setDebugEnable(false)
        GsConfig.setEnableSmartReporting(false)
        GsConfig.setUploadStrategyType(1)
        GsManager.getInstance().init(context.applicationContext)

        PushManager.getInstance().initialize(context.applicationContext)
        return true
    }


    override fun callCreateOnMainThread(): Boolean = false
    override fun waitOnMainThread(): Boolean = false
}
