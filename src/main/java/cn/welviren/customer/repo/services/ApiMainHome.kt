/*
 * Declares the Retrofit HTTP endpoints behind the home page, stores and clubs, coach and group
 * lesson booking, lockers, messages, course packages, stored-value cards and circle-coin tasks,
 * each a suspend function whose reply is decoded into an ApiResponse wrapper. Retrofit builds each
 * request from the path, query, form field and body annotations, so renaming an annotation value
 * changes what the server receives. Default arguments read CSLocalRepo at the moment of each call,
 * so store, club, member, account and location values follow whatever the local repository holds
 * then, unless the caller passes explicit values. Where defaults exist, memberId comes from
 * CSLocalRepo.userIdBusi() and accountId from CSLocalRepo.userIdPlatform().
 */
package cn.welviren.customer.repo.services

import cn.welviren.customer.base.ApiResponse
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.AppCoinTaskActionTypeBean
import cn.welviren.customer.bean.GetSubscribeSetup
import cn.welviren.customer.bean.MinePacklsnDetail
import cn.welviren.customer.bean.OrderSubmitBean
import cn.welviren.customer.bean.OverlordShareBean
import cn.welviren.customer.bean.PackGroupLessonBean
import cn.welviren.customer.bean.PackLsnDetail
import cn.welviren.customer.bean.PackLsnRangeBean
import cn.welviren.customer.bean.PacklsnListToBuyAndRecommendWrapper
import cn.welviren.customer.bean.PacklsnOrderCheckoutBuffer
import cn.welviren.customer.bean.ProductStoredCardListBean
import cn.welviren.customer.bean.SubscribeGroupCourseBean
import cn.welviren.customer.bean.UUsedTimeBean
import cn.welviren.customer.bean.ad.AppActivityMedalBean
import cn.welviren.customer.bean.ad.AppAdBean
import cn.welviren.customer.bean.common.SHConfigBean
import cn.welviren.customer.bean.home.ActivityCountBean
import cn.welviren.customer.bean.home.ActivityListBean
import cn.welviren.customer.bean.home.CLessonBean
import cn.welviren.customer.bean.home.ClubDetailBean
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.bean.home.CoinDetailListBean
import cn.welviren.customer.bean.home.CoinTaskBean
import cn.welviren.customer.bean.home.CoinTaskListBean
import cn.welviren.customer.bean.home.CoinTaskRListBean
import cn.welviren.customer.bean.home.GroupLessonDetailBean
import cn.welviren.customer.bean.home.HomeActiveBean
import cn.welviren.customer.bean.home.HomeDetailBean
import cn.welviren.customer.bean.home.LessonACoachBean
import cn.welviren.customer.bean.home.LockerTypeBean
import cn.welviren.customer.bean.home.MainCSDetailBean
import cn.welviren.customer.bean.home.MainSOnlineBean
import cn.welviren.customer.bean.home.MessageHomeBean
import cn.welviren.customer.bean.home.MessageListBean
import cn.welviren.customer.bean.home.OtherLockerBean
import cn.welviren.customer.bean.home.OverlordDetail
import cn.welviren.customer.bean.home.QrCodeClubInfo
import cn.welviren.customer.bean.mine.CoinExpiredBean
import cn.welviren.customer.bean.req.ReqCoachCourseQueue
import cn.welviren.customer.bean.req.ReqCourseQueue
import cn.welviren.customer.bean.small.SmallTopBean
import cn.welviren.customer.repo.local.CSLocalRepo

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Has no hand-written implementation; Retrofit generates one from these annotations. Because the
 * defaults are Kotlin default arguments, only Kotlin callers get them, and each omitted argument
 * is evaluated fresh on every call rather than once.
 */
interface ApiMainHome {

    /**
     * Differs from adMainIndex in its path and in the static cs-ignore-token header, which is set
     * to true; both take no parameters and decode a list of AppAdBean.
     */
    @GET("homepage/loadingAppAd")
    @Headers("cs-ignore-token:true")
    suspend fun adIndex(): ApiResponse<ArrayList<AppAdBean>>

    @GET("homepage/popUpAd")
    suspend fun adMainIndex(): ApiResponse<ArrayList<AppAdBean>>


    /**
     * storeId is required while location falls back to CSLocalRepo; the Float coordinates are
     * turned into strings with toString, so a longitude of 113.25f goes out as longitude=113.25.
     * The parameters are nullable, and Retrofit leaves a null query parameter out of the URL.
     */
    @GET("homepage/home")
    suspend fun homeDetail(
            @Query("longitude") longitude: String? = CSLocalRepo.longitude.toString(),
            @Query("latitude") latitude: String? = CSLocalRepo.latitude.toString(),
            @Query("storeId") storeId: String
    ): ApiResponse<HomeDetailBean>


    /**
     * Unlike homeDetail, the coordinates are passed as Float and Retrofit converts them to text
     * itself; only the current location is sent, with no store or club filter.
     */
    @GET("store/myStoreList")
    suspend fun homeStoreList(
            @Query("longitude") longitude: Float = CSLocalRepo.longitude,
            @Query("latitude") latitude: Float = CSLocalRepo.latitude
    ): ApiResponse<ArrayList<ClubStoreBean>>

    /**
     * Sends only the club id; the reply is a read-only List of QrCodeClubInfo rather than the
     * ArrayList most other list calls use.
     */
    @GET("club/getAllClubList")
    suspend fun getAllClubList(
            @Query("clubId") clubId: String = CSLocalRepo.clubId(),
    ): ApiResponse<List<QrCodeClubInfo>>

    /**
     * Combines the club id with the current coordinates; the club id is read from
     * CSLocalRepo.clubId() on each call, so switching clubs locally changes the next request
     * without touching this code.
     */
    @GET("store/getStoreListForClub")
    suspend fun homeClubSDetail(
            @Query("clubId") clubId: String = CSLocalRepo.clubId(),
            @Query("longitude") longitude: Float = CSLocalRepo.longitude,
            @Query("latitude") latitude: Float = CSLocalRepo.latitude
    ): ApiResponse<ClubDetailBean>

    /**
     * The default storeId converts CSLocalRepo.curStoreId() with toLong(), so a numeric id such as
     * "1024" is sent as 1024, while a non-numeric value throws NumberFormatException at the call
     * site before any request is built.
     */
    @GET("store/getStoreDetail")
    suspend fun homeCSDetail(
            @Query("storeId") storeId: Long = CSLocalRepo.curStoreId().toLong(),
            @Query("longitude") longitude: Float = CSLocalRepo.longitude,
            @Query("latitude") latitude: Float = CSLocalRepo.latitude
    ): ApiResponse<MainCSDetailBean>

    /**
     * Uses the same Long conversion of the current store id as homeCSDetail, with the same failure
     * on a non-numeric value; no location is sent.
     */
    @GET("homepage/getCurrMembersInStore")
    suspend fun homeOnlineSDetail(
            @Query("storeId") storeId: Long = CSLocalRepo.curStoreId().toLong()
    ): ApiResponse<MainSOnlineBean>

    @GET("circleCoin/center")
    suspend fun coinCenter(): ApiResponse<CoinTaskBean>


    /**
     * Only memberId has a default; store, club, coach, course and appointmentTime must be
     * supplied, with storeId and clubId as strings and coachId and courseId as Long.
     */
    @GET("course/getMemberAppoCourseTimeList")
    suspend fun coachUUsedTime(
            @Query("storeId") storeId: String,
            @Query("clubId") clubId: String,
            @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
            @Query("coachId") coachId: Long,
            @Query("courseId") courseId: Long,
            @Query("appointmentTime") appointmentTime: String
    ): ApiResponse<UUsedTimeBean>

    /**
     * courseType and pageNum have no default and must be passed; rows defaults to 3, so page 1
     * asks for three recommendations, and phone stays out of the URL while it is null.
     */
    @GET("course/getRecommendCourse4Sub")
    suspend fun coachRecommendList(
            @Query("clubId") clubId: String = CSLocalRepo.clubId(),
            @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("courseType") courseType: Int,
            @Query("phone") phone: String? = null,
            @Query("rows") pageSize: Int = 3,
            @Query("page") pageNum: Int,
    ): ApiResponse<ArrayList<CoachLessonBean>>

    /**
     * Both ids are required strings with no CSLocalRepo fallback, and the reply carries a bare
     * Int.
     */
    @GET("course/getUseCardCount")
    suspend fun mshipUsedCard(
            @Query("memberId") memberId: String,
            @Query("storeId") storeId: String
    ): ApiResponse<Int>

    /**
     * The Kotlin parameter named cardType is sent under the query key clubId and defaults to the
     * current club; paging uses rows and page, with 15 per page by default.
     */
    @GET("course/getStoreCoachList")
    suspend fun hBuyLessonList(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("clubId") cardType: String = CSLocalRepo.clubId(),
            @Query("rows") pageSize: Int = 15,
            @Query("page") pageNum: Int
    ): ApiResponse<ArrayList<CoachLessonBean>>

    @GET("course/getCoachDetailById")
    suspend fun hBuyCoachDetail(
            @Query("coachId") coachId: String
    ): ApiResponse<CoachLessonBean>

    /**
     * Defaults to page 1 with 500 rows and courseType 1, so a caller that passes only coachId gets
     * one large page instead of paging; cardType again maps to clubId.
     */
    @GET("course/getCourseListByCoachId")
    suspend fun hBuyCoachToLesson(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("clubId") cardType: String = CSLocalRepo.clubId(),
            @Query("coachId") coachId: String,
            @Query("rows") pageSize: Int = 500,
            @Query("page") pageNum: Int = 1,
            @Query("courseType") courseType: Int = 1
    ): ApiResponse<ArrayList<CLessonBean>>

    /**
     * coachId, upId, priceId and courseType must all be given; the ids are strings here, while
     * hBuySwimLessonDetail takes coachId and upId as Long.
     */
    @GET("course/getCourseDetailById")
    suspend fun hBuyCoachLessonDetail(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("clubId") cardType: String = CSLocalRepo.clubId(),
            @Query("coachId") coachId: String,
            @Query("upId") upId: String,
            @Query("priceId") priceId: String,
            @Query("courseType") courseType: Int
    ): ApiResponse<CLessonBean>

    /**
     * Follows hBuyLessonList for swim coaches, with the same defaults and the same
     * cardType-to-clubId mapping; its page argument is named pageNo in Kotlin, but the wire key is
     * still page.
     */
    @GET("course/getStoreSwimmingCoachList")
    suspend fun hBuySwimLessonList(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("clubId") cardType: String = CSLocalRepo.clubId(),
            @Query("rows") pageSize: Int = 15,
            @Query("page") pageNo: Int
    ): ApiResponse<ArrayList<CoachLessonBean>>

    @GET("course/getSwimCoachDetailById")
    suspend fun hBuySwimCoachDetail(
            @Query("coachId") coachId: String
    ): ApiResponse<CoachLessonBean>

    @GET("course/getSwimCoachDetailById")
    suspend fun hBuySwimLessonDetail(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("clubId") cardType: String = CSLocalRepo.clubId(),
            @Query("coachId") coachId: Long,
            @Query("upId") upId: Long,
            @Query("priceId") priceId: String
    ): ApiResponse<CLessonBean>

    /**
     * The Kotlin parameter courseId is sent as id; club and member default from CSLocalRepo, while
     * the schedule, template and coach ids must be given.
     */
    @GET("course/getScheduleCourseDetail")
    suspend fun hGroupLessonDetail(
            @Query("id") courseId: String,
            @Query("templateId") templateId: String,
            @Query("coachId") coachId: String,
            @Query("clubId") clubId: String = CSLocalRepo.clubId(),
            @Query("memberId") memberId: String = CSLocalRepo.userIdBusi()
    ): ApiResponse<GroupLessonDetailBean>


    @FormUrlEncoded
    @POST("course/subscribeCoachCourse")
    suspend fun coachLessonSubmit(
            @Field("memberId") memberId: String,
            @Field("storeId") storeId: String,
            @Field("clubId") clubId: String,
            @Field("memberCourseId") memberCourseId: Long,
            @Field("startTime") startTime: String,
            @Field("coachId") coachId: Long,
            @Field("courseNum") courseNum: Int,
            @Field("endTime") endTime: String,
            @Field("courseType") courseType: Int,

            ): ApiResponse<String>

    @FormUrlEncoded
    @POST("course/subscribeGroupCourse")
    suspend fun groupLessonSubmit(
            @Field("memberId") memberId: String = CSLocalRepo.userIdBusi(),
            @Field("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Field("clubId") clubId: String = CSLocalRepo.clubId(),
            @Field("courseScheduleId") courseScheduleId: Long,
            @Field("startTime") startTime: String,
            @Field("endTime") endTime: String,
            @Field("subscribeType") subscribeType: Int? = null,
            @Field("memberCourseId") memberCourseId: String? = null,
            @Field("startDate") startDate: String? = null,
            @Field("coachName") coachName: String? = null,
            @Field("maxUserCount") maxUserCount: Int? = null,
            @Field("minUserCount") minUserCount: Int? = null,
            @Field("roomName") roomName: String? = null,
            @Field("courseName") courseName: String? = null,
            @Field("supportStoreIdsMember") supportStoreIdsMember: String? = null,
            @Field("coachId") coachId: String? = null,
    ): ApiResponse<Any>

    /**
     * memberCourseId is a String here, while coachLessonSubmit posts memberCourseId as a Long.
     */
    @GET("course/getCourseOtherCoachList")
    suspend fun coachLList(
            @Query("coachId") coachId: Long,
            @Query("courseId") courseId: Long,
            @Query("memberCourseId") memberCourseId: String
    ): ApiResponse<ArrayList<CoachLessonBean>>

    /**
     * All four arguments are required, including courseType, and no CSLocalRepo defaults apply.
     */
    @GET("course/getSubscribeCourseListByMemberId")
    suspend fun coachLessonList(
            @Query("clubId") clubId: String,
            @Query("memberId") memberId: String,
            @Query("storeId") storeId: String,
            @Query("courseType") courseType: Int
    ): ApiResponse<ArrayList<LessonACoachBean>>

    /**
     * Both store and club default to CSLocalRepo, so a call with no arguments lists areas for the
     * current store.
     */
    @GET("locker/getLockerAreaList")
    suspend fun homeLocker(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("clubId") clubId: String = CSLocalRepo.clubId()
    ): ApiResponse<ArrayList<OtherLockerBean>>

    /**
     * The Kotlin parameter is named storeId but is sent as the query key areaId.
     */
    @GET("locker/getLockerListByAreaId")
    suspend fun homeLockerArea(
            @Query("areaId") storeId: String = "",
    ): ApiResponse<ArrayList<LockerTypeBean>>

    @GET("account/getMessagesTypeList")
    suspend fun messageList(): ApiResponse<ArrayList<MessageHomeBean>>

    /**
     * Pages with pageSize and pageNum rather than the rows and page pair used by the course calls,
     * so the keys differ per endpoint; the default page size is 15 and messageType is required.
     */
    @GET("account/getMessagesListForType")
    suspend fun messageListS(
            @Query("messageType") messageType: Int,
            @Query("pageSize") pageSize: Int = 15,
            @Query("pageNum") pageNum: Int,
            @Query("storeId") storeId: String = ""
    ): ApiResponse<ArrayList<MessageListBean>>

    /**
     * Takes the same messageType that messageListS uses; messageReadAll takes no argument and
     * decodes an Int instead of a String.
     */
    @GET("account/readMessage")
    suspend fun messageRead(
            @Query("messageType") messageType: Int
    ): ApiResponse<String>

    @GET("account/readAllMessage")
    suspend fun messageReadAll(): ApiResponse<Int>

    @GET("homepage/getStoreActivities")
    suspend fun storeActivities(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId()
    ): ApiResponse<List<HomeActiveBean>>

    @GET("freeCard/getSharedCardPage")
    suspend fun homeOverlordDetail(): ApiResponse<OverlordDetail>

    /**
     * Carries the same cs-ignore-token header as adIndex; the Kotlin name shareFreecardId is sent
     * as freeCardId, while store and member default to CSLocalRepo.
     */
    @GET("freecard/generateSharePageInfo")
    @Headers("cs-ignore-token:true")
    suspend fun homeOverlordInfo(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
            @Query("freeCardId") shareFreecardId: Long,
    ): ApiResponse<OverlordShareBean>

    /**
     * This and the coin and activity calls below that take accountId identify the user through
     * CSLocalRepo.userIdPlatform() rather than the memberId used by the course calls.
     */
    @GET("homepage/getOverlordCardStat")
    suspend fun getOverlordCardStat(
            @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
    ): ApiResponse<String>


    /**
     * Decodes a Boolean, so the whole answer is a single flag inside ApiResponse.
     */
    @GET("circleCoin/isReceivedCoinFor7Days")
    suspend fun homeActivityCoin7Day(
            @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
    ): ApiResponse<Boolean>

    @GET("circleCoin/recommendCoinTask")
    suspend fun homeActivityCoinTask(
            @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
    ): ApiResponse<List<CoinTaskListBean>>

    @GET("app/activityMedal/getMyLatestActivityMedal")
    suspend fun homeActivityMedal(
            @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
    ): ApiResponse<AppActivityMedalBean>

    /**
     * Neither count call sends any parameter.
     */
    @GET("app/activity/activity_count")
    suspend fun homeActivityCount(): ApiResponse<ActivityCountBean>

    @GET("app/activity/list_count")
    suspend fun homeActivityListCount(): ApiResponse<ActivityListBean>


    /**
     * groupCheckQueue and groupCoachCheckQueue post to the same path and differ only in body type;
     * the converter serializes whichever request object is passed, so one endpoint receives two
     * body shapes.
     */
    @POST("course/checkGcourse4Queue")
    suspend fun groupCheckQueue(
            @Body b: ReqCourseQueue
    ): ApiResponse<String>

    @POST("course/checkGcourse4Queue")
    suspend fun groupCoachCheckQueue(@Body b: ReqCoachCourseQueue): ApiResponse<String>

    /**
     * Posts the same ReqCourseQueue type that groupCheckQueue takes, but decodes a
     * SubscribeGroupCourseBean instead of a String.
     */
    @POST("course/gCourseSubscribe4Queue")
    suspend fun groupLessonSubmitQueue(
            @Body b: ReqCourseQueue
    ): ApiResponse<SubscribeGroupCourseBean>

    /**
     * Keyed only by courseSubscribeId as a query parameter; no store or member id is sent.
     */
    @GET("course/cancelGcourse4QueueBySubscribeId")
    suspend fun cancelCourseQueue(
            @Query("courseSubscribeId") courseSubscribeId: String
    ): ApiResponse<String>

    /**
     * courseTemplateId is required, and the store id defaults to the current store.
     */
    @GET("coursepackage/getRecommendCpkgListForPurchase")
    suspend fun packlsnListToBuyAndRecommend(
            @Query("courseTemplateId") courseTemplateId: String,
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId()
    ): ApiResponse<PacklsnListToBuyAndRecommendWrapper>


    /**
     * memberId defaults to the business user id; the reply is a MutableList, so callers can edit
     * it in place.
     */
    @GET("coursepackage/getCpkgListForSupportSubscribe")
    suspend fun checkPackListByCourse(
            @Query("courseScheduleId") courseScheduleId: String,
            @Query("memberId") memberId: String = CSLocalRepo.userIdBusi()
    ): ApiResponse<MutableList<MinePacklsnDetail>>


    /**
     * pageNum comes first and is required, so callers can pass it positionally while the store and
     * the page size of 15 fall back to defaults.
     */
    @GET("coursepackage/getCpkgOnsalePageListByStoreId")
    suspend fun packlsnStoreList(
            @Query("pageNum") pageNum: Int,
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("pageSize") pageSize: Int = 15
    ): ApiResponse<List<PackGroupLessonBean>>


    /**
     * packlsnDetail, packlsnSupportCourse and packlsnSupportCourseOfMine each take a String packId
     * but send it under different keys: coursePkgUpId, coursePackageId and memberCoursePackageId.
     */
    @GET("coursepackage/getDetailById")
    suspend fun packlsnDetail(
            @Query("coursePkgUpId") packId: String
    ): ApiResponse<PackLsnDetail>

    @GET("coursepackage/getSupportCourseList")
    suspend fun packlsnSupportCourse(
            @Query("coursePackageId") packId: String
    ): ApiResponse<MutableList<PackLsnRangeBean>>

    @GET("coursepackage/getMemberCpkgSptCourseList")
    suspend fun packlsnSupportCourseOfMine(
            @Query("memberCoursePackageId") packId: String
    ): ApiResponse<MutableList<PackLsnRangeBean>>

    /**
     * Posts the checkout buffer as the request body and decodes an OrderSubmitBean.
     */
    @POST("coursepackage/addCoursePackageOrder")
    suspend fun packlsnCheckout(@Body req: PacklsnOrderCheckoutBuffer): ApiResponse<OrderSubmitBean>


    @GET("circleCoin/taskList")
    suspend fun coinTaskList(): ApiResponse<ArrayList<CoinTaskListBean>>

    /**
     * Claims coins for one task by its Long taskId; coinAllGet sends accountId instead of a task
     * id.
     */
    @GET("circleCoin/packUpTask")
    suspend fun coinGet(
            @Query("taskId") taskId: Long
    ): ApiResponse<String>

    @GET("circleCoin/txnDetailList")
    suspend fun coinTaskListDetail(): ApiResponse<ArrayList<CoinDetailListBean>>

    @GET
    suspend fun homeSmallTag(
            @Url url: String = Constants.BASE_DOMAIN_SMALL + "open/product/tag",
            @Query("count") messageType: Int = 3
    ): ApiResponse<SmallTopBean>


    @GET
    suspend fun homeSmallRecommend(
            @Url url: String = Constants.BASE_DOMAIN_SMALL + "open/product/recommendList"
    ): ApiResponse<ArrayList<CoinTaskRListBean>>

    /**
     * coinGetNum and homeReadyReceiveFinish differ only in the path suffix Finished or Unfinished;
     * both send accountId and decode a String.
     */
    @GET("circleCoin/getReadyReceiveCoin4Finished")
    suspend fun coinGetNum(
            @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
    ): ApiResponse<String>

    @GET("circleCoin/getReadyReceiveCoin4Unfinished")
    suspend fun homeReadyReceiveFinish(
            @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
    ): ApiResponse<String>

    @GET("circleCoin/packUpAllTaskCoin")
    suspend fun coinAllGet(
            @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
    ): ApiResponse<String>


    /**
     * Its path sits under memberCircleCoinTransaction rather than circleCoin; it sends accountId
     * and decodes a CoinExpiredBean.
     */
    @GET("memberCircleCoinTransaction/base/getCoinsExpired")
    suspend fun coinExpired(
            @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
    ): ApiResponse<CoinExpiredBean>

    /**
     * Pages like packlsnStoreList: required pageNum, the current store and 15 items per page by
     * default.
     */
    @GET("valueCard/getOnSaleValueCardList")
    suspend fun storedCardProductList(
            @Query("pageNum") pageNum: Int,
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("pageSize") pageSize: Int = 15
    ): ApiResponse<List<ProductStoredCardListBean>>


    /**
     * 按动作类型查询账号的金币任务状态
     */
    @GET("circleCoin/getAccountCoinTaskStateByActionType")
    suspend fun getCoinTaskActionType(
            @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
            @Query("actionType") actionType: String,
    ): ApiResponse<AppCoinTaskActionTypeBean>

    /**
     * cardType is sent as clubId; both values default to CSLocalRepo.
     */
    @GET("course/getSubscribeSetup")
    suspend fun getSubscribeSetup(
            @Query("clubId") cardType: String = CSLocalRepo.clubId(),
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
    ): ApiResponse<GetSubscribeSetup>

    @GET
    suspend fun checkConfig(
        @Url target: String = Constants.REMOTE_CONF_JSON
    ): ApiResponse<SHConfigBean>

    @GET
    suspend fun checkMarketEnable(
        @Url target: String = Constants.REMOTE_MARKET_JSON
    ): ApiResponse<Int>


}
