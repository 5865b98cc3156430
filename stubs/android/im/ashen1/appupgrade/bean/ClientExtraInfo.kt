// Stand-in for the private app-upgrade module's client info (im.ashen1.appupgrade.bean.ClientExtraInfo):
// the signed-in user an upgrade check is made for.
package im.ashen1.appupgrade.bean

data class ClientExtraInfo(val userId: String)
