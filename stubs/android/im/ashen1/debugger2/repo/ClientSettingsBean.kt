// Stand-in for the private debugger module's client settings (im.ashen1.debugger2.repo.ClientSettingsBean):
// the domains and the WeChat pay channel the companion debugger app reads and overrides.
// apiReserved and webReserved are two optional domains that the app leaves null.
package im.ashen1.debugger2.repo

data class ClientSettingsBean(
    val pkg: String?,
    val api: String?,
    val apiAuth: String?,
    val h5: String?,
    val apiReserved: String?,
    val webReserved: String?,
    val apiCoinMarket: String?,
    val webCoinMarket: String?,
    val wechatPayChannel: String?
)
