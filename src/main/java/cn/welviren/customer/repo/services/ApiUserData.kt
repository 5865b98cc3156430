/*
 * Declares the suspend Retrofit endpoints for the member's sport data: share cards, medal sharing,
 * activity info and rankings, body measurement history and detail, aerobic exercise history,
 * linked third-party accounts, and the data analysis overview and ranking list. Identity defaults
 * are read from CSLocalRepo at call time, with defaulted memberId keys filled from userIdBusi and
 * defaulted accountId keys from userIdPlatform, two different stored ids. Paging is not uniform,
 * and one endpoint takes its page size as a String.
 */
package cn.welviren.customer.repo.services

import cn.welviren.customer.base.ApiResponse
import cn.welviren.customer.base.Constants
import cn.welviren.customer.base.FmUserDataRankingBean
import cn.welviren.customer.bean.ExpendUserDataDetailBean
import cn.welviren.customer.bean.LddShareMedalBean
import cn.welviren.customer.bean.MainSportDataShareWrapper
import cn.welviren.customer.bean.MarathonKingBean
import cn.welviren.customer.bean.SunpigDailyShareBean
import cn.welviren.customer.bean.data.BodyHistoryDataListBean
import cn.welviren.customer.bean.data.MainDataFmBean
import cn.welviren.customer.bean.data.UserBodyMeasureDetailDataBean
import cn.welviren.customer.bean.data.UserDataAerobicBean
import cn.welviren.customer.bean.mar.MarathonKingInfoBean
import cn.welviren.customer.bean.mar.MarathonMeKingAllBean
import cn.welviren.customer.bean.mar.MarathonMemberKingAllBean
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.bean.mine.OutDoorRunningBean
import cn.welviren.customer.bean.req.ReqMeRanking
import cn.welviren.customer.bean.req.ReqMemberRankingList
import cn.welviren.customer.repo.local.CSLocalRepo

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiUserData {

    /**
     * getDataShare and sportDataShare call the same path but decode the response into different
     * types. This variant requires every parameter, including time, which the other never sends.
     */
    @GET("dataAnalysis/share")
    suspend fun getDataShare(
        @Query("storeId") storeId: String,
        @Query("dateIndex") dateIndex: String,
        @Query("memberId") memberId: String,
        @Query("shareType") shareType: Int,
        @Query("time") time: String
    ): ApiResponse<SunpigDailyShareBean>

    /**
     * Retrofit drops a null dateIndex or exerciseId from the query, so the shortest call sends
     * only storeId, memberId and shareType.
     */
    @GET("dataAnalysis/share")
    suspend fun sportDataShare(
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
        @Query("shareType") shareType: Int,
        @Query("dateIndex") targetDate: String? = null,
        @Query("exerciseId") exerciseId: String? = null
    ): ApiResponse<MainSportDataShareWrapper>

    @GET("medal/getMedalShareInfo")
    suspend fun getDataShareMedal(
        @Query("memberMedalId") memberMedalId: String
    ): ApiResponse<LddShareMedalBean>

    /**
     * The query key accountId defaults to the platform user id. The activity id (query key id)
     * comes after it, so callers that keep the default must pass activityId by name.
     */
    @GET("app/activity/app_info")
    suspend fun getActivityInfo(
        @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
        @Query("id") activityId: String
    ): ApiResponse<MarathonKingInfoBean>

    /**
     * A null recordId or activityId leaves that key out of the request. accountId sits last with a
     * default, so the three leading arguments can be passed positionally.
     */
    @GET("app/activityMedal/shareActivityMedal")
    suspend fun getActivityDataShareMedal(
        @Query("activityMedalId") activityMedalId: String,
        @Query("recordId") recordId: String?,
        @Query("activityId") activityId: String?,
        @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform()
    ): ApiResponse<LddShareMedalBean>

    /**
     * pageSize comes first with a default and pageNum follows without one, so a call that keeps
     * the page size of 15 must name pageNum.
     */
    @GET("dataAnalysis/getMemberMeasurement")
    suspend fun memberDetailBodyMeasureRecordList(
        @Query("pageSize") pageSize: Int = 15,
        @Query("pageNum") pageNum: Int
    ): ApiResponse<List<BodyHistoryDataListBean>>

    @GET
    suspend fun bodyMeasureDetail(
        @Url url: String = Constants.DOMAIN_IGMACHINE + "physicalTest/v1/getPhysicalTestData",
        @Query("testId") testId: String,
        @Query("type") type: String = "1",
    ): ApiResponse<UserBodyMeasureDetailDataBean>

    //有氧运动历程
    @GET("dataAnalysis/exerciseHistoryList")
    suspend fun getDataExHistory(
        @Query("dateType") dateType: Int,
        @Query("pageNum") page: Int,
        @Query("pageSize") rows: String,
    ): ApiResponse<ArrayList<ExpendUserDataDetailBean>>

    //有氧运动历程-单条详细
    @GET("dataAnalysis/exerciseHistoryDetail")
    suspend fun getExerciseHistoryDetail(
        @Query("dateIndex") dateIndex: String,
        @Query("exerciseType") exerciseType: String,
        @Query("memberId") memberId: String = CSLocalRepo.userIdBusi()
    ): ApiResponse<UserDataAerobicBean>

    /**
     * The ranking queries carry their criteria in a request body object rather than in query
     * parameters, so the key names come from the ReqMeRanking and ReqMemberRankingList types.
     */
    @POST("app/activity/getMemberRanking")
    suspend fun getMeRankingAll(@Body body: ReqMeRanking): ApiResponse<MarathonMeKingAllBean>

    @POST("app/activity/getMemberRankingAll")
    suspend fun getMemberRankingAll(@Body body: ReqMemberRankingList): ApiResponse<ArrayList<MarathonMemberKingAllBean>>

    @FormUrlEncoded
    @POST("thirdDock/unauthorizedGd")
    suspend fun unAuthOrizedGd(
        @Field("accountId") accountId: String): ApiResponse<String>

    @GET("thirdDock/getExerciseList")
    suspend fun getExerciseList(
        @Query("pageNum") pageNum: Int,
        @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
        @Query("pageSize") pageSize: Int = 15
    ): ApiResponse<ArrayList<OutDoorRunningBean>>

    @GET("thirdDock/accountManager")
    suspend fun getAccountManager(
        @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform()
    ): ApiResponse<ArrayList<MineSettingManagerBean>>

    @GET("dataAnalysis/overview")
    suspend fun getMainDataAnalysisOverView(
        @Query("storeId") storeId: String
    ): ApiResponse<MainDataFmBean>

    @GET("app/activity/getActivityClubList")
    suspend fun getActivityClubList(
        @Query("activityId") activityId: String,
        @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform()
    ): ApiResponse<MarathonKingBean>


    /**
     * rows defaults to 99, well above the 15 defaulted by the other paged endpoints.
     */
    @GET("dataAnalysis/rankingList")
    suspend fun getDataAnalysisRankingList(
        @Query("storeId") storeId: String,
        @Query("rankingType") rankingType: Int,
        @Query("timeType") timeType: Int,
        @Query("pageNum") page: Int,
        @Query("pageSize") rows: Int = 99
    ): ApiResponse<FmUserDataRankingBean>
}
