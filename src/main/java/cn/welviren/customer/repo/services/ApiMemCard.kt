/*
 * Declares the Retrofit service for membership cards, leave requests, product orders and payment,
 * group lessons, salespeople, store info, lockers and showers. Each suspend method maps to one
 * HTTP call, and most responses are wrapped in ApiResponse. Many defaults read the current store,
 * club, member id or location from CSLocalRepo. Because Kotlin evaluates default arguments at each
 * call, requests follow whatever CSLocalRepo holds at that moment.
 */
package cn.welviren.customer.repo.services

import cn.welviren.customer.base.ApiResponse
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.OrderSubmitBean
import cn.welviren.customer.bean.common.WxPayReqBody
import cn.welviren.customer.bean.home.GroupLessonBean
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.bean.home.MshipCardDetailBean
import cn.welviren.customer.bean.home.MshipUseRecord
import cn.welviren.customer.bean.home.OLockerPriceBean
import cn.welviren.customer.bean.home.OtherBean
import cn.welviren.customer.bean.home.OtherLockerBean
import cn.welviren.customer.bean.home.SalesmanBean
import cn.welviren.customer.bean.home.StoreBean
import cn.welviren.customer.repo.local.CSLocalRepo

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Declares no state, so each call stands alone; callers pick the order, such as submitting an
 * order before paying it.
 */
interface ApiMemCard {


    /**
     * Uses the location defaults so the server gets the caller's position along with the store.
     */
    @GET("memcard/getInfoById")
    suspend fun memberShipCardDetail(
            @Query("cardId") cardId: String,
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("latitude") latitude: Float = CSLocalRepo.latitude,
            @Query("longitude") longitude: Float = CSLocalRepo.longitude,
    ): ApiResponse<MshipCardDetailBean?>

    /**
     * The Kotlin parameter is named memberId but is sent as the storeId query key, so callers pass
     * a store id.
     */
    @GET("memcard/getLeaveableMemcardList")
    suspend fun leaveMemberShipCardList(
            @Query("storeId") memberId: String = CSLocalRepo.curStoreId(),
    ): ApiResponse<List<MembershipCardBean>?>

    @GET("memcard/cancelLeaveMemcard")
    suspend fun hLeaveCancelSubmit(@Query("cardId") cardId: Long)
            : ApiResponse<String?>

    /**
     * Sends the Kotlin parameter courseId under the cardId key; leaveDays and startTimes go as
     * plain numbers.
     */
    @GET("memcard/askForLeaveMemcard")
    suspend fun hLeaveSubmit(
            @Query("cardId") courseId: Long,
            @Query("leaveDays") leaveDays: Int,
            @Query("startTimes") startTimes: Long,
    ): ApiResponse<String?>

    /**
     * Because storeId has a default and comes before the required parameters, callers name
     * cardType and pageNum, for example cardType = 1, pageNum = 2, which sends pageSize=15.
     */
    @GET("memcard/getOnsaleList")
    suspend fun memberShipCardList(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("cardType") cardType: Int,
            @Query("pageSize") pageSize: Int = 15,
            @Query("pageNum") pageNum: Int,
    ): ApiResponse<List<MembershipCardBean>?>

    /**
     * Shares its path and header with orderSubPay. It takes a nullable String id, which Retrofit
     * leaves out of the query when null, and always adds isPayServer=true unless told otherwise.
     */
    @GET("productOrder/orderPay")
    @Headers("cs-ignore-token:true")
    suspend fun orderPayInfoLocalPay(
            @Query("memberOrderId") memberOrderId: String?,
            @Query("payType") payType: Int,
            @Query("isPayServer") isPayServe: Boolean = true,
    )
            : ApiResponse<WxPayReqBody?>

    /**
     * A null productDetailType is left out of the query, so only type, storeId and clubId are
     * sent.
     */
    @GET("productOrder/getEContractstatus")
    suspend fun getEContractStatus(
            @Query("type") type: Int,
            @Query("productDetailType") productDetailType: Int? = null,
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("clubId") clubId: String = CSLocalRepo.clubId()

    ): ApiResponse<String?>

    /**
     * Calls the same orderPay path with a Long id and no isPayServer flag, and decodes into
     * OrderSubPayBean instead of WxPayReqBody.
     */
    @GET("productOrder/orderPay")
    @Headers("cs-ignore-token:true")
    suspend fun orderSubPay(@Query("memberOrderId") memberOrderId: Long, @Query("payType") payType: Int): ApiResponse<OrderSubPayBean?>

    /**
     * The caller builds the RequestBody, so the body's content and media type are set outside this
     * interface.
     */
    @POST("productOrder/addOrder")
    suspend fun orderSubmit(@Body data: RequestBody): ApiResponse<OrderSubmitBean?>

    @GET("memcard/myList")
    suspend fun mineMemberShipCardList(
            @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
    ): ApiResponse<List<MembershipCardBean>?>

    /**
     * Reads the member id from userIdBusiSecondary, unlike mineMemberShipCardList, which uses
     * userIdBusi.
     */
    @GET("memcard/myHistoryMemcardList")
    suspend fun mineMemberShipCardRecordList(
            @Query("memberId") memberId: String = CSLocalRepo.userIdBusiSecondary(),
    ): ApiResponse<List<MembershipCardBean>?>

    @GET("memcard/myMemcardInfo")
    suspend fun mineMemberShipCardDetail(
            @Query("memberMemcardId") memCardId: Long,
            @Query("latitude") latitude: Float = CSLocalRepo.latitude,
            @Query("longitude") longitude: Float = CSLocalRepo.longitude,
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
    ): ApiResponse<MshipCardDetailBean?>

    @GET
    suspend fun mineMshipUseCard(
            @Url url: String,
            @Query("memberMemcardId") memcardId: Long,
            @Query("currentPage") currentPage: Int = 1,
            @Query("pageSize") pageSize: Int = 20,
    ): ApiResponse<List<MshipUseRecord>?>

    /**
     * clubId().toLong() runs only when the default is used, and it throws NumberFormatException if
     * the stored club id is not numeric. Paging uses the keys page and rows, not pageNum or
     * currentPage.
     */
    @GET("course/getScheduleCourseList")
    suspend fun groupLessonList(
            @Query("clubId") clubId: Long = CSLocalRepo.clubId().toLong(),
            @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("page") pageNum: Int,
            @Query("rows") pageSize: Int = 15,
            @Query("searchDate") date: String,
    ): ApiResponse<ArrayList<GroupLessonBean>?>

    @GET("course/getCourseScheduleDateList")
    suspend fun groupUsedDateList(
            @Query("clubId") clubId: Long = CSLocalRepo.clubId().toLong(),
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("startTime") startTime: String,
            @Query("endTime") endTime: String,
    ): ApiResponse<ArrayList<String>?>

    /**
     * As in leaveMemberShipCardList, the parameter named memberId is sent as storeId.
     */
    @GET("staff/getSaleManList")
    suspend fun orderSalesList(
            @Query("storeId") memberId: String = CSLocalRepo.curStoreId(),
            @Query("currentPage") currentPage: Int,
            @Query("pageSize") pageSize: Int = 15,
    ): ApiResponse<List<SalesmanBean>?>

    /**
     * Has no defaults, so callers supply club, store and principalType. The body is decoded as a
     * non-null Any.
     */
    @GET("productOrder/getDivideAccountStatus")
    suspend fun checkStorePayEnable(
            @Query("clubId") clubId: String,
            @Query("storeId") storeId: String,
            @Query("principalType") principalType: Int,
    ): ApiResponse<Any>

    @GET("store/getStoreInfoById")
    suspend fun appStoreInfo(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
    ): ApiResponse<StoreBean?>

    /**
     * A null memberOrderId is left out of the query, so the call still works before an order
     * exists.
     */
    @GET("course/getAgreementText")
    suspend fun orderAgreement(
            @Query("memberOrderId") memberOrderId: String? = null,
            @Query("clubId") clubId: Long = CSLocalRepo.clubId().toLong(),
            @Query("type") type: Int,
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId()
    )
            : ApiResponse<String?>

    @GET("locker/getOrderLockerUseStatus")
    suspend fun lockerUseStatus(@Query("memberOrderId") memberOrderId: Long): ApiResponse<String?>


    @GET("locker/getLockerInfo")
    suspend fun hBLockerLowerPrice(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("clubId") clubId: String = CSLocalRepo.clubId()
    ): ApiResponse<Double?>

    @GET("locker/getLockerBuyInfo")
    suspend fun hBLockerP(
            @Query("lockerId") lockerId: String = "",
    ): ApiResponse<OtherLockerBean?>

    @GET("locker/getLockerPriceList")
    suspend fun hBLockerPrice(
            @Query("areaId") areaId: String = "",
    ): ApiResponse<ArrayList<OLockerPriceBean>?>

    @GET("shower/getShowerInfo")
    suspend fun hBOtherP(
            @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
            @Query("clubId") clubId: String = CSLocalRepo.clubId()
    ): ApiResponse<OtherBean?>

    /**
     * Names the card with the query key memberMembercardId, while the other card calls use
     * memberMemcardId or cardId.
     */
    @GET("memcard/groupCard/addMember")
    suspend fun mineMemberShipCardGAdd(
            @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
            @Query("memberMembercardId") cardId: Long,
            @Query("addMemberName") addName: String,
            @Query("addMemberPhoneNo") addTel: String,
            @Query("addMemberSex") addSex: Int,
    ): ApiResponse<String?>

}
