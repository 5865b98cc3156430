// Stand-in for the private web-bridge module's data beans (im.ashen1.module.webbridge.WBSysInfoBean,
// WBToken, WBUsrInfo, WBWechatUserInfo), sent to the page as JSON.
package im.ashen1.module.webbridge

/** Device line "Android;maker,brand,model;network;version", app name, "width;height", status-bar height. */
data class WBSysInfoBean(val deviceInfo: String, val app: String, val screenSize: String, val statusBarHeight: String)

data class WBToken(val token: String)

data class WBUsrInfo(
    val userIdBusi: String,
    val userIdPlatform: String,
    val clubId: String,
    val clubName: String,
    val storeId: String,
    val storeName: String,
    val mobile: String,
    val gender: Int,
    val nickName: String,
    val avatar: String
)

/** state: 0 pending, 1 bound, -1 failed. */
data class WBWechatUserInfo(var state: Int)
