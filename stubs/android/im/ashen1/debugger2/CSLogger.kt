// Stand-in for the private debugger module's logger (im.ashen1.debugger2.CSLogger); the module's
// own messages go to the log while it is enabled.
package im.ashen1.debugger2

import android.util.Log

object CSLogger {

    @Volatile
    private var enabled = true

    @JvmStatic
    fun setLogEnable(enable: Boolean) {
        enabled = enable
    }

    fun d(msg: String) {
        if (enabled) Log.d("CSDebugger", msg)
    }
}
