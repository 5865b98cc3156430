/*
 * Extension functions on CSPushHelper that pass the notification-enabled check and the
 * notification settings opener through to Getui's PushManager.
 */
package cn.welviren.customer.util.push

import android.content.Context

import com.igexin.sdk.PushManager

import im.ashen1.push.CSPushHelper

fun CSPushHelper.isNotificationEnable(c: Context) = PushManager.getInstance().areNotificationsEnabled(c)
fun CSPushHelper.openAppNotification(c: Context) = PushManager.getInstance().openNotification(c)
