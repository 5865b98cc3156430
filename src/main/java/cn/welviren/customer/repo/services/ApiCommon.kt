/*
 * Declares Retrofit endpoints for current-member info, payment and club settings, logout, order
 * status, the CSOSSConf signature and OAuth tokens. Most are suspend functions that return
 * ApiResponse, while ossConf and token return a Call that the caller must execute or enqueue
 * itself.
 */
package cn.welviren.customer.repo.services

import cn.welviren.customer.base.ApiResponse
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.OrderStatusBean
import cn.welviren.customer.bean.common.PaymentSettings
import cn.welviren.customer.bean.common.SaasClubSettingsBean
import cn.welviren.customer.bean.common.UserInfoBasic
import cn.welviren.customer.bean.login.CommonTokenBean
import cn.welviren.customer.bean.req.ReqCheckStoreSettings
import cn.welviren.customer.util.trd.CSOSSConf

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiCommon {

    @GET("homepage/getCurrMemberInfo")
    suspend fun basicInfo(): ApiResponse<UserInfoBasic>

    @POST("setting/getSettingList")
    suspend fun checkPaymentSettings(@Body body: ReqCheckStoreSettings): ApiResponse<List<PaymentSettings>>

    @GET("account/loginOut")
    suspend fun logout(): ApiResponse<Any>

    @GET("productOrder/orderStatus")
    suspend fun orderStatus(@Query("orderId") orderId: String): ApiResponse<OrderStatusBean>

    /**
     * Returns a plain Call rather than suspending, so non-coroutine code can run it synchronously
     * with execute.
     */
    @GET("homepage/signature")
    fun ossConf(): Call<ApiResponse<CSOSSConf>>

    @GET("store/searchSubscribeSetup")
    suspend fun saasClubSettings(@Query("clubId") clubId: String): ApiResponse<List<SaasClubSettingsBean>>

    @FormUrlEncoded
    @Headers("cs-ignore-token:true")
    @POST
    fun token(
        @Url authUrl: String = Constants.DOMAIN_AUTH + "oauth/token",
        @Field("client_id") clientId: String = "YOUR_CLIENT_ID",
        @Field("client_secret") clientSecret: String = "YOUR_CLIENT_SECRET",
        @Field("user_type") userType: String = "member_client",
        @Field("refresh_token") refreshToken: String = "",
        @Field("grant_type") grantType: String = "",
        @Field("username") username: String = "",
        @Field("password") password: String = ""
    ): Call<CommonTokenBean>


}
