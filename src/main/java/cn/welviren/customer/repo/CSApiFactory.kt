/*
 * Supplies the app's Retrofit service interfaces, all created from one shared Retrofit instance
 * whose OkHttp client injects credentials and records traffic. Each request passes first through
 * the token interceptor, which adds the appId query and the bearer and device headers and then
 * applies the two marker headers. It then passes through the recording interceptor, which forwards
 * a snapshot to the debugger helper while that helper is running. A 401 reaches the authenticator,
 * which refreshes the token through the common service under a lock on this object, then either
 * retries with the new token or clears the stored one. The service getters rebuild Retrofit when
 * it is null, and initRetrofit replaces the instance, reading Constants.BASE_DOMAIN anew.
 */
package cn.welviren.customer.repo

import android.text.TextUtils
import cn.welviren.customer.App
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.common.DeviceInfo
import cn.welviren.customer.bean.login.CommonTokenBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.repo.services.ApiCommon
import cn.welviren.customer.repo.services.ApiMainData
import cn.welviren.customer.repo.services.ApiMainHome
import cn.welviren.customer.repo.services.ApiMainMine
import cn.welviren.customer.repo.services.ApiMemCard
import cn.welviren.customer.repo.services.ApiModule3rd
import cn.welviren.customer.repo.services.ApiSignIn
import cn.welviren.customer.repo.services.ApiUserData
import cn.welviren.customer.repo.services.ApiWxData
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import im.ashen1.debugger2.CSDebuggerHelper
import im.ashen1.debugger2.CSNetworkEntity
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import okio.GzipSource
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 接口服务工厂
 * 说明：用来管理接口对象以及供给Okhttp创建注入
 */
object CSApiFactory {

    const val TOKEN_HEADER = "Authorization"
    /**
     * Sent on every request with the string form of a DeviceInfo, filled in with the current
     * network type name.
     */
    const val TOKEN_SYS_USR_INFO = "cs-sys-usr-info"
    const val IGNORE_TOKEN_HEADER = "cs-ignore-token"              //某些接口需求取消携带token
    const val IGNORE_COMMON_APPID = "cs-ignore-common-appid"       //某些接口取消携带 common appid


    /**
     * 网络请求超时(秒)
     */
    const val TIMEOUT_NETWORK = 15L

    /**
     * Retrofit
     */
    private var retrofit: Retrofit? = null
    /**
     * Changed only during init and inside the authenticator's synchronized block, and both exits
     * of that block set it back to 1.
     */
    private var retryAuthCount = 0              //token失败重登计数

    val debuggerGson: Gson by lazy { GsonBuilder().create() }

    /**
     * retrofit封装
     */
    private fun retrofit(): Retrofit {
        return Retrofit.Builder()
                .client(netClient)
                .baseUrl(Constants.BASE_DOMAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    private val netClient: OkHttpClient

    init {
        initRetrofit()
        // Starts at 1, so the first authenticate call raises it to 2 and passes the below-3 check.
        retryAuthCount = 1

        // Interceptors run in the order they are added, so the recorder sees each request after
        // token and appId injection and after the marker headers are stripped.
        netClient = OkHttpClient().newBuilder()
                .apply {
                    addInterceptor(tokenConvertInterceptor())
                    addInterceptor(recordReqInterceptor())
                    authenticator(tokenRefreshAuthenticator())
                    connectTimeout(TIMEOUT_NETWORK, TimeUnit.SECONDS)
                }
                .build()
    }

    /**
     * token及公共参数注入
     */
    private fun tokenConvertInterceptor() = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val req = chain.request()
            val newBuilder = req.newBuilder()
            // The appId query is added only when the full URL string contains BASE_DOMAIN or
            // DOMAIN_AUTH, so calls to other hosts go out without it.
            val urlStr = req.url.toString()
            //common appid封装
            if (urlStr.contains(Constants.BASE_DOMAIN) || urlStr.contains(Constants.DOMAIN_AUTH))
                newBuilder.url(req.url.newBuilder()
                        .addQueryParameter("appId", CSLocalRepo.clubId())
                        .build())
            // The access token is read from local storage on every request, so a token stored by
            // the authenticator is used by the next request.
            val requestBuilder = newBuilder
                    .addHeader("Authorization", "Bearer ${CSLocalRepo.tokenAccess()}")              //token表头
                    .addHeader(TOKEN_SYS_USR_INFO, DeviceInfo(
                            netType = CSSysUtil.networkConnectTypeName(App.appContext.applicationContext)).toString())
                    .build()
            // A marker value of exactly "true" drops the Authorization header as well; any other
            // non-empty value only strips the marker, so the server never receives it.
            var token = requestBuilder.header(IGNORE_TOKEN_HEADER)
            val request = if (!TextUtils.isEmpty(token)) {
                if (token == "true") {
                    requestBuilder.newBuilder()
                            //某些接口需要token标识同时需要取消token表头
                            .removeHeader(TOKEN_HEADER)
                            //移除标识表头
                            .removeHeader(IGNORE_TOKEN_HEADER)
                            .build()
                } else
                    requestBuilder.newBuilder()
                            //移除标识表头
                            .removeHeader(IGNORE_TOKEN_HEADER)
                            .build()
            } else
                requestBuilder

            // Same scheme for the appId marker; on "true" the URL is rebuilt from the original
            // req.url with every appId removed, so the request goes out with no appId at all.
            var commonToken = request.header(IGNORE_COMMON_APPID)
            val commonRequest = if (!TextUtils.isEmpty(commonToken)) {
                if (commonToken == "true") {
                    request.newBuilder()
                            .url(req.url.newBuilder().removeAllQueryParameters("appId").build())
                            .removeHeader(IGNORE_COMMON_APPID)
                            .build()
                } else request.newBuilder()
                        .removeHeader(IGNORE_COMMON_APPID)
                        .build()
            } else request

            return chain.proceed(commonRequest)
        }
    }

    /**
     * 获取新的token的策略
     */
    private fun tokenRefreshAuthenticator() = object : Authenticator {
        // OkHttp calls this on a 401; a returned request is sent as the retry, while null ends the
        // retries and hands the 401 to the caller.
        override fun authenticate(route: Route?, response: Response): Request? {
            // Locking the object makes concurrent 401s refresh one at a time; a waiting thread
            // still runs its own refresh once it gets the lock.
            return synchronized(CSApiFactory) {
            CSApiFactory.retryAuthCount++
            CSLogger.e(this, "token is invalid --> re authenticate")
            // A 401 to a request already retried with a fresh token is not refreshed again.
            if (retryAuthCount < 3 && response.priorResponse?.code != 401) {
                try {
                    //重新获取token
                    val token = common.token(refreshToken = CSLocalRepo.tokenRefresh(),
                            grantType = "refresh_token")
                            .execute()
                    // Only a 2xx reply with a non-null access_token counts; anything else,
                    // including an exception, falls through to clearing the stored token.
                    if (token.isSuccessful && token.body()?.access_token != null) {
                        CSLocalRepo.setupToken(token.body()!!)
                        CSLogger.e(this, "token is resetup")
                        CSApiFactory.retryAuthCount = 1
                        //携带新token重发请求
                        return response.request.newBuilder()
                                .header(TOKEN_HEADER, "Bearer ${token.body()?.access_token}")
                                .build()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            //清空token
            CSLocalRepo.setupToken(CommonTokenBean())

            CSApiFactory.retryAuthCount = 1
            CSLogger.e(this, "token re authenticate ")
            return null
            }
        }
    }

    /**
     * log信息
     */
    private fun loggingInterceptor(): Interceptor = let {
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY
        logInterceptor
    }

    /**
     * 记录请求(DeveloperOption)
     */
    private fun recordReqInterceptor() = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // A snapshot is built for every request but is sent only while the debugger runs;
            // otherwise it is dropped.
            val networkEntity = CSNetworkEntity().apply {
                pkgName = "cn.welviren.customer"
                scheme = request.url.scheme
                if (request.url.port != -1)
                    hostNPort = "${request.url.host}:${request.url.port}"
                else
                    hostNPort = request.url.host
                path = request.url.encodedPath
                params = request.url.encodedQuery
                // Locale.ROOT keeps the upper-casing free of locale rules such as Turkish dotted
                // i.
                method = request.method.toUpperCase(Locale.ROOT)
                type = "API"
                reqHeader = request.headers.toString()
                // The body text is captured only for POST while the debugger runs, because
                // capturing it writes the whole body into a Buffer.
                if (method == "POST" && CSDebuggerHelper.isDebuggerRunning(App.appContext)) {
                    reqBody = reqBody2Str(request)
                }
            }

            val response = chain.proceed(request)
            networkEntity.apply {
                // Milliseconds between OkHttp's send and receive timestamps.
                respTime = response.receivedResponseAtMillis - response.sentRequestAtMillis
                respHttpCode = response.code.toString()
                respHeader = response.headers.toString()
                if (CSDebuggerHelper.isDebuggerRunning(App.appContext)) {
                    // respBody2Str reads from a buffered clone, so the response returned below can
                    // still be consumed by the caller.
                    respBody = respBody2Str(response)
                }
                createTime = System.currentTimeMillis()
            }

            if (CSDebuggerHelper.isDebuggerRunning(App.appContext)) {
                CSDebuggerHelper.sendRequestData(App.appContext, networkEntity)
            }
            return response
        }
    }


    /**
     * Reads the response body as text without consuming it: request(Long.MAX_VALUE) pulls the
     * whole body into the source's buffer, and later reads work on clones of it.
     */
    internal fun respBody2Str(body: Response?): String {
        val source = body?.body?.source()
        source?.request(java.lang.Long.MAX_VALUE)
        var buffer = source?.buffer
        if (buffer != null) {
            try {
                val encoding = body?.headers?.get("Content-Encoding")
                // A gzip body is inflated from a clone into a fresh Buffer; buffer already points
                // at that Buffer, so if inflating throws it holds whatever was inflated so far.
                if ("gzip".equals(encoding, true)) {
                    //gzip内容先解压
                    val gzipSource = GzipSource(buffer.clone())
                    val unzipped = Buffer()
                    buffer = unzipped
                    gzipSource.use { unzipped.writeAll(it) }
                }
            } catch (e: Exception) {
            }
        }
        var result = ""
        try {
            // A null body or a length of 0 gives ""; an unknown length (-1) still reads the
            // buffer.
            val contentLength = body?.body?.contentLength() ?: 0L
            if (contentLength != 0L && buffer != null) {
                result = buffer.clone().readString(Charsets.UTF_8)
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Writes the request body into a new Buffer and decodes it as UTF-8; a missing body gives "",
     * and so does any exception.
     */
    internal fun reqBody2Str(req: Request): String {
        return try {
            val copy = req.newBuilder().build()
            val buffer = Buffer()
            copy.body?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Like each getter below, it rebuilds Retrofit if it is null and returns a fresh proxy from
     * create on every access.
     */
    val common: ApiCommon
        get() {
            if (retrofit == null) {
                initRetrofit()
            }
            return retrofit!!.create(ApiCommon::class.java)
        }

    val login: ApiSignIn
        get() {
            if (retrofit == null) {
                initRetrofit()
            }
            return retrofit!!.create(ApiSignIn::class.java)
        }

    val mship: ApiMemCard
        get() {
            if (retrofit == null) {
                initRetrofit()
            }
            return retrofit!!.create(ApiMemCard::class.java)
        }

    val mine: ApiMainMine
        get() {
            if (retrofit == null) {
                initRetrofit()
            }
            return retrofit!!.create(ApiMainMine::class.java)
        }

    val data: ApiUserData
        get() {
            if (retrofit == null) {
                initRetrofit()
            }
            return retrofit!!.create(ApiUserData::class.java)
        }

    // The call form some presenters use for data.
    @JvmName("dataOf")
    fun getData(): ApiUserData = data

    val home: ApiMainHome
        get() {
            if (retrofit == null) {
                initRetrofit()
            }
            return retrofit!!.create(ApiMainHome::class.java)
        }

    val dataD: ApiMainData
        get() {
            if (retrofit == null) initRetrofit()
            return retrofit!!.create(ApiMainData::class.java)
        }

    val module3rd: ApiModule3rd
        get() {
            if (retrofit == null) initRetrofit()
            return retrofit!!.create(ApiModule3rd::class.java)
        }

    val wxInfo: ApiWxData
        get() {
            if (retrofit == null) initRetrofit()
            return retrofit!!.create(ApiWxData::class.java)
        }


    /**
     * 重新初始化，用来修改domain后重新请求接口
     */
    fun initRetrofit() {
        // Services fetched earlier stay bound to the replaced instance; only getters called
        // afterwards use the new one.
        if (retrofit != null)
            retrofit = null
        // A separate client with the same interceptors, authenticator and timeout as netClient;
        // this is the one Retrofit uses.
        val httpClient = OkHttpClient()
                .newBuilder()
                .addInterceptor(tokenConvertInterceptor())
                .addInterceptor(recordReqInterceptor())
                .authenticator(tokenRefreshAuthenticator())
                .connectTimeout(TIMEOUT_NETWORK, TimeUnit.SECONDS)
                .build()
        // BASE_DOMAIN is read at this call, so its current value becomes the base URL.
        retrofit = Retrofit.Builder()
                .client(httpClient)
                .baseUrl(Constants.BASE_DOMAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }


    /**
     * 读取常量值，确保其已初始化
     */
    fun initFinalVariable() {
        Constants.WECHAT_PAY_CHANNEL
        Constants.BASE_DOMAIN_H5
        Constants.BASE_DOMAIN_SMALL_H
    }
}
