/*
 * Exchanges login credentials for a token and loads user info, order status, store payment checks,
 * club and payment settings, and logs out, all through CSApiFactory. token runs the HTTP call on
 * the IO dispatcher and switches to Main to report to the attached view v. The other methods
 * either launch in baseScope and pass results to a view interface that v may implement, or pass
 * them to caller-supplied callbacks. checkStorePayEnable blocks the calling thread until its
 * requests finish.
 */
package cn.welviren.customer.ui.main

import cn.welviren.customer.R
import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.badge.BadegBean
import cn.welviren.customer.bean.common.PaymentSettings
import cn.welviren.customer.bean.common.SaasClubSettingsBean
import cn.welviren.customer.bean.req.ReqCheckStoreSettings
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.CSError
import cn.welviren.customer.repo.Local
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.CSLogger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

class CommonPresenter : BasePresenter<IBaseView>() {


    /**
     * The type selects the grant: 0 password, 1 sms_code, 2 refresh_token, 3 none_code; any other
     * value sends an empty grant type. Type 3 also switches to the debug client id and sends a
     * fixed credential instead of obj. For example, type 1 sends obj as the password with grant
     * sms_code under member_client. Only a successful response stores the token and returns
     * Local.SUCCESS; some failure branches also notify v and others only return an error.
     */
    suspend fun token(
        mobile: String,
        obj: String,
        type: Int,
        refreshToken: String = ""
    ): CSError = withContext(Dispatchers.IO) {
        try {
            val apiKey = if (type == 3) {
                "debug_member_client"
            } else {
                "member_client"
            }
            // the first three parameters of the token request keep their defaults
            val call = CSApiFactory.common.token(
                clientId = apiKey,
                refreshToken = refreshToken,
                grantType = when (type) {
                    0 -> "password"
                    1 -> "sms_code"
                    2 -> "refresh_token"
                    3 -> "none_code"
                    else -> ""
                },
                username = mobile,
                password = if (type == 3) {
                    "NONE_CODE_CREDENTIAL"
                } else {
                    obj
                }
            )
            // execute is a blocking call, which is why the whole body runs in
            // withContext(Dispatchers.IO).
            val resp = call.execute()
            if (resp.isSuccessful) {
                CSLogger.e("token request success")
                // The token is stored before onToken runs, so the view can rely on it being saved
                // when notified.
                CSLocalRepo.setupToken(resp.body())
                withContext(Dispatchers.Main) {
                    if (v is ITokenView) {
                        (v as ITokenView).onToken()
                    }
                }
                return@withContext Local.SUCCESS
            } else {
                when (resp.code()) {
                    // A 400 body is parsed as JSON. If it has error_description, that text, or
                    // Local.NETWORK.codeName when it is empty, comes back as CSError(-1, …) and v
                    // is not notified. Without that key, v gets onFailed and TOKEN_UNAVAILABLE is
                    // returned. A body that is not JSON throws and ends in the catch block.
                    400 -> {
                        val error = resp.errorBody()?.string() ?: ""
                        CSLogger.e(this@CommonPresenter, "token request failed: $error")
                        val argo = JSONObject(error)
                        if (argo.has("error_description")) {
                            var errorInfo = argo.getString("error_description")
                            if (errorInfo.isNullOrEmpty()) {
                                errorInfo = Local.NETWORK.codeName
                            }
                            return@withContext CSError(-1, errorInfo)
                        }
                        withContext(Dispatchers.Main) {
                            v.onFailed(Throwable("token failed"), Local.TOKEN_UNAVAILABLE.code)
                        }
                        return@withContext Local.TOKEN_UNAVAILABLE
                    }
                    // A 406 is reported to v with the localized club-closed message and its own
                    // code.
                    406 -> {
                        withContext(Dispatchers.Main) {
                            v.onFailed(
                                Throwable(rstr(R.string.final_tip_login_user_club_closed)),
                                Local.USER_CLUB_CLOSED.code
                            )
                        }
                        return@withContext Local.USER_CLUB_CLOSED
                    }
                    else -> {
                        val error = resp.errorBody()?.string() ?: ""
                        CSLogger.e("token request failed: $error")
                        val argo = JSONObject(error)
                        // invalid_grant returns INVALID_LOGIN without notifying v. invalid_request
                        // writes the server description into Local.INVALID_REQUEST's codeName and
                        // falls back to fixed text when the description is empty.
                        if (argo.has("error")) {
                            val errorTag = argo.getString("error")
                            if (errorTag == "invalid_grant") {
                                //无效登录
                                return@withContext Local.INVALID_LOGIN
                            }
                            if (errorTag == "invalid_request") {
                                return@withContext Local.INVALID_REQUEST.apply {
                                    codeName = argo.optString("error_description", "")
                                    if (codeName.isEmpty()) {
                                        codeName = "请求失败"
                                    }
                                }
                            }
                        }
                    }
                }
                // Every other status or error tag reaches this point: v receives the
                // TOKEN_UNAVAILABLE code, but the method returns Local.UNKOWN.
                withContext(Dispatchers.Main) {
                    v.onFailed(Throwable("token failed"), Local.TOKEN_UNAVAILABLE.code)
                }
                return@withContext Local.UNKOWN
            }
        } catch (e: Exception) {
            // Any exception, including a JSON parse failure of an error body, is logged and
            // reported to v on Main, and TOKEN_UNAVAILABLE is returned.
            e.printStackTrace()
            CSLogger.e("token request error: $e", this.javaClass.simpleName)
            withContext(Dispatchers.Main) {
                v.onFailed(Throwable("token error"), Local.TOKEN_UNAVAILABLE.code)
            }
            Local.TOKEN_UNAVAILABLE
        }
    }


    fun tokenRefresh() {
    }

    fun basicInfo() {
        baseScope.launchWhenCreated {
            val r = api { CSApiFactory.common.basicInfo() }
            // The result is delivered only when v implements ICommonView; every other outcome goes
            // to onFailed with the error and code from api.
            if (r.isSuccess && v is ICommonView) {
                (v as ICommonView).onUserInfo(r.result)
            } else {
                v.onFailed(r.e, r.code)
            }
        }
    }

    fun uploadPicture(targetFile: File) {
    }


    fun orderStatus(orderId: String) {
        try {
            baseScope.launchWhenCreated {
                // The status query starts one second after the call.
                delay(1000)
                val r = api { CSApiFactory.common.orderStatus(orderId) }
                if (r.isSuccess && v is IOrderStatusView) {
                    (v as IOrderStatusView).onStatus(r.result)
                } else {
                    v.onFailed(r.e, r.code)
                }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Returns the check result paired with a phone number. The store phone is fetched only when
     * the check fails, so a failed check with a successful store lookup gives (false, phone), and
     * a successful check gives (true, "").
     */
    fun checkStorePayEnable(
        clubId: String,
        storeId: String,
        principalType: Int = 1
    ): Pair<Boolean, String> = runBlocking {
        val r = api { CSApiFactory.mship.checkStorePayEnable(clubId, storeId, principalType) }
        if (!r.isSuccess) {
            val s = api { CSApiFactory.mship.appStoreInfo(storeId) }
            if (s.isSuccess) {
                return@runBlocking Pair(r.isSuccess, s.result?.storePhone ?: "")
            }
        }
        Pair(r.isSuccess, "")
    }


    fun usrBasicInfo(onInfo: (BadegBean?) -> Unit) {
        baseScope.launchWhenCreated {
            val r = api { CSApiFactory.mine.getMyMain() }
            // onInfo receives r.result whether or not the request succeeded.
            onInfo(r.result)
        }
    }


    /**
     * The default clubId is read from CSLocalRepo on each call. Only the first settings entry is
     * passed on, and onResult gets null on failure.
     */
    fun saasClubSettings(clubId: String = CSLocalRepo.clubId(), onResult: (SaasClubSettingsBean?) -> Unit) {
        baseScope.launchWhenCreated {
            val r = api { CSApiFactory.common.saasClubSettings(clubId) }
            if (!r.isSuccess) {
                onResult(null)
                return@launchWhenCreated
            }
            onResult(r.result?.firstOrNull())
        }
    }


    fun logout(onResult: () -> Unit) {
        // This uses baseScope.launch rather than launchWhenCreated, and onResult runs whatever the
        // logout request returns.
        baseScope.launch {
            api { CSApiFactory.common.logout() }
            onResult()
        }
    }


    fun checkPaymentSettings(
        storeId: String,
        keys: MutableList<String>,
        onResult: (List<PaymentSettings>) -> Unit
    ) {
        baseScope.launch {
            val resp = api { CSApiFactory.common.checkPaymentSettings(ReqCheckStoreSettings(storeId, keys)) }
            if (!resp.isSuccess) {
                onResult(listOf())
                return@launch
            }
            // A failed request or a null result both yield an empty list, so onResult never
            // receives null.
            onResult(resp.result ?: listOf())
        }
    }

}
