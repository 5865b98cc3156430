/*
 * Declares Retrofit calls to an outside mall service, both sent as form-encoded POSTs to a full
 * URL built from Constants. The first gets a token for the current platform user, and checkout
 * then sends that token with the order, app id and signature.
 */
package cn.welviren.customer.repo.services

import cn.welviren.customer.base.ApiResponse
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.module.Module3rdSmallYaoZhanBaseResponse
import cn.welviren.customer.bean.module.Module3rdSmallYaoZhanWechatPayInfo
import cn.welviren.customer.repo.local.CSLocalRepo

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiModule3rd {

    @FormUrlEncoded
    @POST
    suspend fun smallYaoZhanHomeToken(
            @Url url: String = Constants.BASE_DOMAIN_SMALL + Constants.MALL_MODULE3RD_TOKEN,
            @Field("platform") platform: String = "ldd2Login",
            @Field("uniqueId") uniqueId: String = CSLocalRepo.userIdPlatform(),
    ): ApiResponse<String?>

    /**
     * Decodes into Module3rdSmallYaoZhanBaseResponse instead of ApiResponse, so errors are handled
     * through that wrapper's own shape.
     */
    @FormUrlEncoded
    @POST
    suspend fun smallYaoZhanCheckout(
            @Url url: String = Constants.DOMAIN_3RDMODULE_MALL + Constants.MALL_MODULE3RD_CHECKOUT,
            @Field("token") token: String,
            @Field("orderNo") orderNo: String,
            @Field("appId") appId: String,
            @Field("sign") sign: String,
    ): Module3rdSmallYaoZhanBaseResponse<Module3rdSmallYaoZhanWechatPayInfo?>
}
