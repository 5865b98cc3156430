/*
 * Supplies this app's endpoint settings to the debugger library's content provider and applies
 * settings pushed back from it. obtainClientSettings packs the package name and Constants values
 * into a ClientSettingsBean. updateClientSettings writes each non-empty field of an incoming bean
 * into CSDebuggerRepo, then rebuilds Retrofit through CSApiFactory only when an api value was
 * stored. The library's own logger is turned off in onCreate, while this class logs through the
 * app's CSLogger.
 */
package cn.welviren.customer.util

import cn.welviren.customer.base.Constants
import cn.welviren.customer.repo.CSApiFactory
import im.ashen1.debugger2.CSClientContentProvider
import im.ashen1.debugger2.repo.CSDebuggerRepo
import im.ashen1.debugger2.repo.ClientSettingsBean

class CSDebuggerClientProvider : CSClientContentProvider() {

    override fun onCreate(): Boolean {
        im.ashen1.debugger2.CSLogger.setLogEnable(false)
        return super.onCreate()
    }

    override fun obtainClientSettings(): ClientSettingsBean {
        CSLogger.e(this, "obtainClientSettings")
        // Arguments are positional: the fifth and sixth are passed as null, and the pay channel
        // constant is sent as its string form.
        return ClientSettingsBean(
            "cn.welviren.customer",
            Constants.BASE_DOMAIN,
            Constants.DOMAIN_AUTH,
            Constants.BASE_DOMAIN_H5,
            null,
            null,
            Constants.BASE_DOMAIN_SMALL,
            Constants.BASE_DOMAIN_SMALL_H,
            Constants.WECHAT_PAY_CHANNEL.toString()
        )
    }

    override fun updateClientSettings(pkgName: String, data: ClientSettingsBean) {
        CSLogger.e(this, "updateClientSettings pkgName: $pkgName")
        CSLogger.e(this, "updateClientSettings data: $data")
        // Only a non-empty api value sets this, so changes to other fields alone never trigger the
        // Retrofit rebuild at the end.
        var updApi = false
        data.api.let {
            if (!it.isNullOrEmpty()) {
                CSDebuggerRepo.putApi(it)
                updApi = true
            }
        }
        data.apiAuth.let {
            if (!it.isNullOrEmpty()) {
                CSDebuggerRepo.putApiAuth(it)
            }
        }

        data.h5.let {
            if (!it.isNullOrEmpty()) {
                CSDebuggerRepo.putH5(it)
            }
        }
        data.apiCoinMarket.let {
            if (!it.isNullOrEmpty()) {
                CSDebuggerRepo.putApiCoinMarket(it)
            }
        }
        data.webCoinMarket.let {
            if (!it.isNullOrEmpty()) {
                CSDebuggerRepo.putWebCoinMarket(it)
            }
        }
        data.wechatPayChannel.let {
            if (!it.isNullOrEmpty()) {
                // Anything other than "1" or "2" is stored as "0", so "3" or "x" becomes "0"; a
                // null or empty value stores nothing.
                val value = when (it) {
                    "1" -> "1"
                    "2" -> "2"
                    else -> "0"
                }
                CSDebuggerRepo.putWechatPayChannel(value)
            }
        }
        CSLogger.e(this, "CSDebuggerRepo.api: ${CSDebuggerRepo.api()}")
        CSLogger.e(this, "CSDebuggerRepo.auth: ${CSDebuggerRepo.apiAuth()}")
        CSLogger.e(this, "CSDebuggerRepo.wechat.pay.channel: ${CSDebuggerRepo.wechatPayChannel()}")

        if (updApi)
            CSApiFactory.initRetrofit()
    }


}
