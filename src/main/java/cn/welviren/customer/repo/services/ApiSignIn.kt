/*
 * Declares the suspend Retrofit endpoints for registration, login, SMS verification codes,
 * password reset, and the member's profile, phone number and feedback, each wrapping its payload
 * in ApiResponse. Several parameters default to values read from CSLocalRepo or CSSysUtil. Kotlin
 * evaluates those defaults on every call, so they reflect whatever the local repository holds at
 * that moment, not at the time the service was created.
 */
package cn.welviren.customer.repo.services

import cn.welviren.customer.base.ApiResponse
import cn.welviren.customer.bean.login.CommonSignInBean
import cn.welviren.customer.bean.mine.MineProfileBean
import cn.welviren.customer.bean.req.ResetPwd
import cn.welviren.customer.bean.req.SignUp
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.CSSysUtil

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * desc   : 注册登录相关接口
 */
interface ApiSignIn {
    @POST("login/registered")
    suspend fun signup(@Body body: SignUp): ApiResponse<CommonSignInBean>

    @GET("login/login")
    suspend fun login(): ApiResponse<CommonSignInBean>

    /**
     * Only this endpoint in the interface adds the cs-ignore-token header. verifyType defaults to
     * memberClientLogin, so a code for any other purpose must pass its type explicitly.
     */
    @GET("sms/getVerifyCodes")
    @Headers("cs-ignore-token:true")
    suspend fun verifyCode(
        @Query("phoneNumber") phone: String,
        @Query("verifyType") verifyType: String = "memberClientLogin"
    ): ApiResponse<String>

    @GET("login/validSmsCode")
    suspend fun validVerifyCode(
        @Query("phone") phone: String,
        @Query("smsCode") sms: String
    ): ApiResponse<Any>

    @POST("login/upPassword")
    suspend fun resetPwd(@Body body: ResetPwd): ApiResponse<Any>

    @GET("homepage/getMemberInfoBymemberId")
    suspend fun mineProfileGet(
        @Query("memberId") memberId: String = CSLocalRepo.userIdBusi()
    ): ApiResponse<MineProfileBean>

    /**
     * Every profile field travels as a query parameter of a GET. Retrofit skips a null query
     * value, so an unset sex is left out, but the empty-string defaults are still sent as empty
     * parameters such as nickName=.
     */
    @GET("homepage/updateMemberInfo")
    suspend fun mineProfileUpdate(
        @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
        @Query("picUrl") memberPic: String = "",
        @Query("nickName") memberName: String = "",
        @Query("sex") memberSex: Int? = null,
        @Query("birthday") birthDay: String = "",
        @Query("height") memberHeight: String = "",
        @Query("weight") memberWeight: String = ""
    ): ApiResponse<String>

    /**
     * oldPhoneNumber defaults to the stored mobile, so callers only need to supply the new number
     * and its verification code.
     */
    @GET("account/mobileModify")
    suspend fun mineMobileUpdate(
        @Query("newPhoneNumber") newPhoneNumber: String,
        @Query("verifyCode") verifyCode: String,
        @Query("oldPhoneNumber") oldPhoneNumber: String = CSLocalRepo.userMobile()
    ): ApiResponse<Any>

    @GET("homepage/feedback")
    suspend fun mineFaceBack(
        @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
        @Query("type") type: Int = 1,
        @Query("content") content: String = "",
        @Query("picUrl") picUrl: String = "",
        @Query("phoneType") phoneType: Int = 1,
        @Query("version") version: String = CSSysUtil.versionName()
    ): ApiResponse<String>
}
