/*
 * Handles callbacks from the Getui push SDK. An alias bind or unbind result switches the app's own
 * push on or off through CSPushHelper, and only a result code that parses to 0 counts as success.
 * A transparent message carries a UTF-8 JSON payload, which is parsed into PushPayloadBean and
 * shown as a system notification. The remaining callbacks only log.
 */
package cn.welviren.customer.util.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build

import cn.welviren.customer.R
import cn.welviren.customer.util.CSLogger

import com.google.gson.Gson
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage

import im.ashen1.push.CSPushHelper

import kotlin.text.Charsets

class CSLddMemberPushIntentService : GTIntentService() {
    private val gson: Gson = Gson()

    /**
     * Every callback logs through here at CSLogger.e, and a null message is passed on as an empty
     * string.
     */
    fun log(msg: String?) {
        CSLogger.e(this, msg ?: "")
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        log("onReceiveCommandResult action: ${cmdMessage?.action}")
        when (cmdMessage?.action) {
            // bind alias result
            10010 -> {
                val bindAliasCmdMessage = cmdMessage as? BindAliasCmdMessage
                // The SDK code arrives as a string. A missing or non-numeric code becomes null and
                // counts as failure, the same as any non-zero code.
                val code = bindAliasCmdMessage?.code?.toIntOrNull()
                log("---绑定别名 code: ${code}")
                if (code != null && code == 0) {
                    log("---绑定成功 启动推送")
                    // With no context, the whole function returns at this point and push is not
                    // started.
                    CSPushHelper.startPush(context ?: return)
                }
            }
            // unbind alias result
            10011 -> {
                val unBindAliasCmdMessage = cmdMessage as? UnBindAliasCmdMessage
                val code = unBindAliasCmdMessage?.code?.toIntOrNull()
                log("---解绑别名 code: ${code}")
                if (code != null && code == 0) {
                    log("---解绑成功 停止推送")
                    CSPushHelper.stopPush(context ?: return)
                }
            }
        }
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        super.onReceiveMessageData(context, msg)
        // Nothing happens when the message or its payload is null. Otherwise the bytes are decoded
        // as UTF-8 and the block below runs on that text.
        msg?.payload?.run {
            String(this, Charsets.UTF_8)
        }?.run {
            log("onReceiveMessageData $this")
            val payload = gson.fromJson(this, PushPayloadBean::class.java)
            val nm = (context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)

            // From API 26, a notification must name a channel, so the channel is created before
            // the builder uses it. Re-creating an existing channel on later messages leaves its
            // settings as they are.
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm?.createNotificationChannel(NotificationChannel("业务通知", "业务通知", NotificationManager.IMPORTANCE_DEFAULT))
                Notification.Builder(context, "业务通知")
            } else Notification.Builder(context)
            // Because the id is fixed, each new message replaces the previous notification rather
            // than adding another. A JSON null for title or body shows as empty text.
            nm?.notify(617143570, builder.setContentTitle(payload.title ?: "")
                .setContentText(payload.body ?: "")
                .setLargeIcon(BitmapFactory.decodeResource(context?.resources, R.drawable.push))
                .setSmallIcon(R.drawable.push_small)
                .build())
        }
    }

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
        log("onNotificationMessageArrived msg: ${msg?.title}")
    }

    override fun onReceiveClientId(context: Context?, clientid: String?) {
        super.onReceiveClientId(context, clientid)
        log("onReceiveClientId clientid: ${clientid}")
    }
}
