/*
 * Empty subclass of Getui's PushService, giving the app a service class of its own.
 */
package cn.welviren.customer.util.push

import com.igexin.sdk.PushService

class CSLddMemberPushService : PushService()
