// Stand-in for the private app-upgrade module (im.ashen1.appupgrade.Ashley). No upgrade service is
// reachable here, so a check never finds a newer version than the installed one; a check that
// asks to hear of that (tipLatest) shows it in a toast.
package im.ashen1.appupgrade

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import im.ashen1.appupgrade.bean.ClientExtraInfo

object Ashley {

    private const val TAG = "Ashley"
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var debug = false

    @Volatile
    private var clientInfo: ClientExtraInfo? = null

    fun init(c: Context, debug: Boolean) {
        this.debug = debug
    }

    /**
     * @param force check even when a check already ran (no difference here: there is no cached answer)
     * @param tipLatest tell the user when the installed version is the latest
     * @param delayMillis wait this long before checking
     */
    fun check(c: Context, force: Boolean = false, tipLatest: Boolean = false, delayMillis: Long = 0L) {
        val app = c.applicationContext ?: c
        main.postDelayed({
            if (debug) Log.d(TAG, "check for user ${clientInfo?.userId}: no newer version")
            if (tipLatest) Toast.makeText(app, "已是最新版本", Toast.LENGTH_SHORT).show()
        }, delayMillis)
    }

    fun setupClientInfo(info: ClientExtraInfo) {
        clientInfo = info
    }

    fun removeClientInfo() {
        clientInfo = null
    }
}
