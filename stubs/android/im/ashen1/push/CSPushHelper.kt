// Stand-in for the private push module (im.ashen1.push.CSPushHelper), a wrapper of the Getui push
// stand-in: no push server is reachable, so starting and stopping push change nothing; unbinding
// drops the alias that PushManager.bindAlias recorded.
package im.ashen1.push

import android.content.Context

import com.igexin.sdk.PushManager

object CSPushHelper {

    fun startPush(c: Context) {
    }

    fun stopPush(c: Context) {
    }

    fun unbindAlias(c: Context, alias: String) {
        PushManager.getInstance().unBindAlias(c, alias)
    }
}
