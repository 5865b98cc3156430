// Stand-in for the private debugger module's store (im.ashen1.debugger2.repo.CSDebuggerRepo): the
// overrides the companion debugger app sent, kept in SharedPreferences once CSClientContentProvider
// has started (in memory before that).
package im.ashen1.debugger2.repo

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

object CSDebuggerRepo {

    private val memory = ConcurrentHashMap<String, String>()

    @Volatile
    private var prefs: SharedPreferences? = null

    fun attach(c: Context) {
        prefs = c.getSharedPreferences("cs_debugger_repo", Context.MODE_PRIVATE).also { p ->
            p.edit().apply { memory.forEach { (k, v) -> putString(k, v) } }.apply()
        }
    }

    private fun put(key: String, value: String) {
        memory[key] = value
        prefs?.edit()?.putString(key, value)?.apply()
    }

    private fun get(key: String): String? = prefs?.getString(key, null) ?: memory[key]

    fun putApi(v: String) = put("api", v)
    fun putApiAuth(v: String) = put("apiAuth", v)
    fun putH5(v: String) = put("h5", v)
    fun putApiCoinMarket(v: String) = put("apiCoinMarket", v)
    fun putWebCoinMarket(v: String) = put("webCoinMarket", v)
    fun putWechatPayChannel(v: String) = put("wechatPayChannel", v)

    fun api(): String? = get("api")
    fun apiAuth(): String? = get("apiAuth")
    fun wechatPayChannel(): String? = get("wechatPayChannel")
}
