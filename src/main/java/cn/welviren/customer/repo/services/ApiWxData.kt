package cn.welviren.customer.repo.services

import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.WxInfo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * WeChat's OAuth endpoints (absolute URLs, so the base URL is not used): a sign-in code for an
 * access token and open id, then those for the user's profile. The replies are WeChat's own JSON,
 * read by WxInfo.
 */
interface ApiWxData {

    @GET(Constants.GET_ACCESS_TOKEN_WX)
    suspend fun getWxToken(
        @Query("appid") appId: String = Constants.PAY_WECHAT_APP_ID,
        @Query("secret") secret: String = "YOUR_WECHAT_APP_SECRET",
        @Query("code") code: String,
        @Query("grant_type") grantType: String = "authorization_code"
    ): WxInfo

    @GET(Constants.GET_ACCESS_INFO_WX)
    suspend fun getWxInfo(
        @Query("access_token") access_token: String,
        @Query("openid") openid: String
    ): WxInfo
}
