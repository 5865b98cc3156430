/*
 * Reports analytics to the GsManager singleton. event, eventShare, eventDurBegin and eventDurEnd
 * pass through checkUserPrivacy, while profile builds a JSON profile from CSLocalRepo and sends it
 * without that check. Each event method picks the SDK overload with attributes when a JSONObject
 * is given and the plain overload when it is null. The constants are the event ids callers pass
 * in.
 */
package cn.welviren.customer.util

import cn.welviren.customer.repo.local.CSLocalRepo

import com.getui.gs.sdk.GsManager

import org.json.JSONObject

/**
 * Wraps GsManager. Every event call is dropped while CSLocalRepo.installed is false.
 */
object CSAnalysis {

    /**
     * Event id strings handed to event; changing one changes the id the SDK receives.
     */
    const val EVENT_TYPE_LOGIN = "ldd_event_sign_in"
    const val EVENT_TYPE_LAUNCH_APP = "ldd_event_launch_app"
    const val EVENT_TYPE_SHARE = "ldd_event_share"
    const val EVENT_TYPE_PUSH_ORDER_PAY_SUCCESS = "ldd_event_push_order_pay_success"

    /*
     * 年终总结事件
     * */
    const val EVENT_SUMMARY2021_ENTRANCE = "summary2021_entrance"           //2021年终总结 - 入口（红包页面）
    const val EVENT_SUMMARY2021_DURATION = "summary2021_duration"           //2021年终总结 - 用户页面停留时长
    const val EVENT_SUMMARY2021_BUTTON_CHECKNOW = "summary2021_index_page_checknow"    //2021年终总结 - 立即查看按钮点击

    const val EVENT_SUMMARY2021_SHARE_WECHAT = "summary2021_share_wechat"    //2021年终总结 - 分享到微信
    const val EVENT_SUMMARY2021_SHARE_WECHAT_MOEMENTS = "summary2021_share_wechat_moments"    //2021年终总结 - 分享到微信朋友圈
    const val EVENT_SUMMARY2021_SHARE_SAVE = "summary2021_share_save_gallery"    //2021年终总结 - 存到系统相册


    /*
     * 设置 profile
     * */
    fun profile() {
        val instance = GsManager.getInstance()
        // Exceptions from building or setting the profile are caught and logged rather than
        // propagated.
        try {
            val json = obtainProfile()
            instance.setProfile(json)
            CSLogger.e(this, "set.profile json: $json")
        } catch (e: Exception) {
            CSLogger.e(this, "set.profile error: $e")
        }
    }

    private fun setupGsReflectDebug() {
    }

    /*
     * 事件上报
     * */
    fun event(eventId: String, obj: JSONObject? = null) {
        if (!checkUserPrivacy()){
            return
        }
        if (obj != null) {
            GsManager.getInstance().onEvent(eventId, obj)
        } else {
            GsManager.getInstance().onEvent(eventId)
        }
    }

    /*
     * event_share 上报
     * */
    fun eventShare(shareContent: String) {
        // Attaches the shared content and the current epoch time in milliseconds, then goes
        // through event, so the install check still applies.
        val obj = JSONObject().apply {
            put("content", shareContent)
            put("time", System.currentTimeMillis())
        }
        event(EVENT_TYPE_SHARE, obj)
    }

    /*
     * 持续性事件开始
     * */
    fun eventDurBegin(eventId: String, obj: JSONObject? = null, ) {
        // Same gate and null dispatch as event, but calls onBeginEvent; eventDurEnd mirrors it
        // with onEndEvent.
        if (!checkUserPrivacy()){
            return
        }
        if (obj != null) {
            GsManager.getInstance().onBeginEvent(eventId, obj)
        } else {
            GsManager.getInstance().onBeginEvent(eventId)
        }
    }

    /*
     * 持续性事件结束
     * */
    fun eventDurEnd(eventId: String, obj: JSONObject? = null) {
        if (!checkUserPrivacy()){
            return
        }
        if (obj != null) {
            GsManager.getInstance().onEndEvent(eventId, obj)
        } else {
            GsManager.getInstance().onEndEvent(eventId)
        }
    }


    /*
     * 获取个人信息
     * */
    private fun obtainProfile() = JSONObject().apply {
        // Values come straight from CSLocalRepo under fixed usr keys; JSONObject.put drops a key
        // whose value is null.
        put("usrBusiId", CSLocalRepo.userIdBusi())
        put("usrPlatId", CSLocalRepo.userIdPlatform())
        put("usrMobile", CSLocalRepo.userMobile())
        put("usrClubId", CSLocalRepo.clubId())
        put("usrClubName", CSLocalRepo.clubName())
        put("usrCurStoreId", CSLocalRepo.curStoreId())
        put("usrCurStoreName", CSLocalRepo.curStoreName())
    }
    
    private fun checkUserPrivacy():Boolean{
        if (!CSLocalRepo.installed){
            return false
        }
        return true
    }


}
