// Stand-in for the private debugger module's logger (im.ashen1.debugger2.CSLogger): error lines
// tagged with the caller's class, and the module's own debug lines, while it is enabled.
package im.ashen1.debugger2

import android.util.Log

object CSLogger {

    @Volatile
    private var enabled = true

    fun setLogEnable(enable: Boolean) {
        enabled = enable
    }

    fun e(clz: Any, msg: String) {
        if (enabled) Log.e(clz.javaClass.simpleName.ifEmpty { clz.javaClass.name }, msg)
    }

    fun d(msg: String) {
        if (enabled) Log.d("CSDebugger", msg)
    }
}
