/*
 * Declares the Retrofit service for the member's own records: booked and past lessons, order
 * details and cancellation, lockers, the asset board, stored-value cards, course packages,
 * showers, and challenge medals and rewards. Every method is a suspend function, so callers invoke
 * it from a coroutine. Each call resolves to one HTTP request whose reply is wrapped in
 * ApiResponse. Most methods are GET calls built only from query parameters. Only
 * fmReceiveActivityReward is a POST, sending a PrizeStateBean as the request body through the
 * configured converter. Many parameters default to values read from CSLocalRepo, so requests pick
 * up the locally stored club, store, user, mobile and coordinates unless the caller overrides
 * them.
 */
package cn.welviren.customer.repo.services

import cn.welviren.customer.base.ApiResponse
import cn.welviren.customer.bean.GcourseLimiterInfoBean
import cn.welviren.customer.bean.GetActivityRewardStoreBean
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.bean.MinePacklsnDetail
import cn.welviren.customer.bean.MinePacklsnListBean
import cn.welviren.customer.bean.MinePacklsnRemainList
import cn.welviren.customer.bean.MineStoredcardRecordChangeListBean
import cn.welviren.customer.bean.MineStoredcardRecordUseListBean
import cn.welviren.customer.bean.MineStoredcardUseDescBean
import cn.welviren.customer.bean.PacklsnMineRecordEntity
import cn.welviren.customer.bean.PrizeStateBean
import cn.welviren.customer.bean.ProductStoredCardDetailBean
import cn.welviren.customer.bean.badge.BadegBean
import cn.welviren.customer.bean.badge.MyBadegDataListBean
import cn.welviren.customer.bean.data.FmMarathonActivityBean
import cn.welviren.customer.bean.home.MineLessonListBean
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.bean.mine.FmOrderAllBean
import cn.welviren.customer.bean.mine.LessonUseBean
import cn.welviren.customer.bean.mine.MineAssetsBoardWrapperBean
import cn.welviren.customer.bean.mine.MineLockerListBean
import cn.welviren.customer.bean.mine.ShowerUseBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.mine.medal.MyBadegDataDialogBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Kotlin default arguments on these methods are evaluated at every call, not once. A call such as
 * checkMineAssetBoard(stageCode = 1) therefore reads CSLocalRepo.clubId(), curStoreId() and the
 * user ids fresh each time, and any value passed explicitly replaces the default. Coordinates are
 * turned into text with toString() before being sent. When a nullable query argument is null,
 * Retrofit leaves that key out of the URL. For example, getMyOrderGroupDetails(orderId = "5")
 * sends orderId=5 with no type key at all. Many return types declare a nullable payload, so
 * callers must handle a null body even when the call succeeds.
 */
interface ApiMainMine
{
    //获取预约课程列表 , type 0只查询预约课程，1已结束
    // ,status 课程状态 1:预约 2:暂停 3:取消, 4: 爽约
    @GET("course/getMemberSubscribeCourseList")
    suspend fun getMainMemberLessonList(
        @Query("clubId") clubId: String,
        @Query("type") type: Int,
        @Query("storeId") storeId: String,
        @Query("memberId") memberId: String,
        @Query("page") page: Int,
        @Query("rows") rows: String
    ): ApiResponse<List<FmLessonBean>>

    //会员课程表, searchMonth 0,1-12月
    @GET("course/getMemberSubscribeDateByMonth")
    suspend fun getMainClassCurriculum(
        @Query("memberId") memberId: String,
        @Query("searchYear") serachYear: String,
        @Query("searchMonth") serachMonth: String
    ): ApiResponse<List<String>?>

    //上课日期获取 ,searchDate 格式 "2021-01-02"
    @GET("course/getMemberSubscribeCourseListByDate")
    suspend fun getMemberSubscribeCurriculum(
        @Query("memberId") memberId: String,
        @Query("searchDate") searchDate: String,
        @Query("page") page: Int,
        @Query("rows") rows: String
    ): ApiResponse<ArrayList<FmLessonBean>?>

    /**
     * 订单详情
     */

    /**
     * 储值卡 产品订单 orderId
     */
    @GET("memcard/getOrderDetail")
    suspend fun getMyOrderCardDetails(
        @Query("memberOrderId") memberOrderId: String? = null,
        @Query("longitude") longitude: String = CSLocalRepo.longitude.toString(),
        @Query("latitude") latitude: String = CSLocalRepo.latitude.toString()
    ): ApiResponse<MainOrderDetailBean?>

    /**
     * 购买会员卡 产品订单
     */
    @GET("memcard/commission_detail")
    suspend fun getMyOrderCommissionDetails(
        @Query("memberOrderId") memberOrderId: String? = null

    ): ApiResponse<MainOrderDetailBean?>

    /**
     * 我的订单 团体课 价格
     */
    @GET("course/getGroupCourseOrderDetail")
    suspend fun getMyOrderGroupDetails(
        @Query("orderId") orderId: String? = null,
        @Query("type") type: Int? = null
    ): ApiResponse<MainOrderDetailBean>

    /**
     * 我的订单 私教课 价格
     */
    @GET("course/getCourseOrderDetail")
    suspend fun getMyOrderCourseDetails(
        @Query("orderId") orderId: String? = null,
        @Query("type") type: Int? = null
    ): ApiResponse<MainOrderDetailBean>

    /**
     * 我的订单 储物柜 价格 orderId
     */
    @GET("locker/getLockerOrderDetailByid")
    suspend fun getMyOrderLockerDetails(
        @Query("orderId") orderId: String? = null

    ): ApiResponse<MainOrderDetailBean>

    /**
     * 我的订单 淋浴 价格 orderId
     */
    @GET("shower/getShowerOrderDetailByid")
    suspend fun getMyOrderShowerDetails(
        @Query("orderId") orderId: String? = null

    ): ApiResponse<MainOrderDetailBean>

    // The Kotlin parameter names differ from the query keys they fill: searchDate supplies
    // orderType and rows supplies pageSize. Named arguments at call sites must use the Kotlin
    // names. No page number is sent, and the page size defaults to the string "2000". Both filters
    // default to null and are then omitted. As a result, getMyOrderList() sends only
    // pageSize=2000, while getMyOrderList(orderStatus = 1) sends orderStatus=1&pageSize=2000. The
    // result is an ArrayList of FmOrderAllBean that may itself be null, so callers should check it
    // before iterating.
    @GET("memcard/getOrderList")
    suspend fun getMyOrderList(
        @Query("orderStatus") orderStatus: Int? = null,
        @Query("orderType") searchDate: Int? = null,
        @Query("pageSize") rows: String = "2000"
    ): ApiResponse<ArrayList<FmOrderAllBean>?>

    //取消订单
    @GET("productOrder/cancelOrder")
    suspend fun getMyOrderCancel(
        @Query("memberOrderId") memberOrderId: Long? = null
    ): ApiResponse<String?>

    //取消 团课 私教课 课程
    @GET("course/canelCourse")
    suspend fun getMyCanCourse(
        @Query("courseId") courseId: String? = null
    ): ApiResponse<String?>

    //确认 团课 私教课 课程
    @GET("course/confirmCourse")
    suspend fun getMyConfirmCourse(
        @Query("courseId") courseId: String? = null,
        @Query("clubId") clubId: String = CSLocalRepo.clubId()
    ): ApiResponse<String?>

    /**---------------------------------柜子  start ----------------------------------*/

    //检查所购买的柜子是否过期 memberLockerId
    @GET("locker/memberLockerIsValid")
    suspend fun checkLockerRevew(@Query("memberLockerId") memberLockerId: String): ApiResponse<String?>

    /**---------------------------------柜子  end ----------------------------------*/

    // 资产展板：  0 会员卡 1 储值卡 2 课时卡 3 寄存  4 优惠券
    @GET("valueCard/getMyAsset")
    suspend fun checkMineAssetBoard(
        @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
        @Query("type") stageCode: Int           //asset_info_card:0 ;  asset_info_store_card:1 ;  asset_info_lesson:2 ;  asset_info_deposit:3 ;  asset_info_discount:4
    ): ApiResponse<MineAssetsBoardWrapperBean?>

    //我的储物柜列表, 状态：0-正常，1-即将到期，2-已过期
    @GET("locker/getMemberLockerList")
    suspend fun getMyLockerList(
        @Query("memberId") memberId: String = CSLocalRepo.userIdBusi(),
        @Query("type") stageCode: Int                    //0 正常  1 即将到期   2 已过期
    ): ApiResponse<List<MineLockerListBean>?>

    /**
     * 购买的职业储值卡 详情
     */
    @GET("valueCard/getValueCardInfoById")
    suspend fun checkStoredCardDetail(
        @Query("productId") productId: String,
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),   //重要参数，均为空则返回空空如也
        @Query("longitude") longitude: String = CSLocalRepo.longitude.toString(),
        @Query("latitude") latitude: String = CSLocalRepo.latitude.toString()
    ): ApiResponse<ProductStoredCardDetailBean?>

    /**
     * 获取储值卡 记录详情 : 使用说明
     */
    @GET("valueCard/useInstructions")
    suspend fun checkStoredCardUseDesc(
        @Query("memberValueCardId") memberValueCardId: String
    ): ApiResponse<MineStoredcardUseDescBean?>

    /**
     * 获取储值卡 记录详情 : 修改记录
     */
    @GET("valueCard/getModifyLog")
    suspend fun checkStoredcardRecordChange(
        @Query("memberValueCardId") memberValueCardId: String
    ): ApiResponse<List<MineStoredcardRecordChangeListBean>?>

    /**
     * 获取储值卡 记录详情 : 消费记录
     */
    @GET("valueCard/getConsumeRecord")
    suspend fun checkStoredcardUseRecord(
        @Query("memberValueCardId") memberValueCardId: String
    ): ApiResponse<List<MineStoredcardRecordUseListBean>?>

    // 我参加过的活动list
    @GET("app/activity/list")
    suspend fun getActivityList(
        @Query("pageNum") page: Int,
        @Query("pageSize") rows: String = "1000"
    ): ApiResponse<List<FmMarathonActivityBean>?>

    //课程包列表
    @GET("coursepackage/getMemberCoursePackageListByAccountId")
    suspend fun packlsnList(
        @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
        @Query("resType") type: Int
    ): ApiResponse<MutableList<MinePacklsnListBean>?>

    //课程包详情
    @GET("coursepackage/getMemberCpkgDetail")
    suspend fun packlsnDetail(
        @Query("memberCoursePackageId") memberCoursePackageId: String
    ): ApiResponse<MinePacklsnDetail?>

    //课程包详情：剩余明细
    @GET("coursepackage/getBalanceAmount")
    suspend fun packlsnRemainList(
        @Query("memberCoursePackageId") memberCoursePackageId: String
    ): ApiResponse<MutableList<MinePacklsnRemainList>?>

    // 课程包详情：预约记录
    // “已退款”：根据金额走的操作无法退课次和延长时间，只能走退款。已退款的预约记录退款成功之后，在预约上有展示，但是不影响任何课次
    // ”已签到“：新产生一条预约记录，sign_status为1。该预约记录给人家展示用。原来的那个预约记录sign_status就成为2。
    @GET("coursepackage/getAppointmentLogListOfCpkg")
    suspend fun packlsnRecordReserve(
        @Query("memberCoursePackageId") memberCoursePackageId: String
    ): ApiResponse<MutableList<PacklsnMineRecordEntity>?>

    //课程包详情：修改记录
    @GET("coursepackage/getModifyLogListOfCpkg")
    suspend fun packlsnRecordChange(
        @Query("memberCoursePackageId") memberCoursePackageId: String
    ): ApiResponse<MutableList<PacklsnMineRecordEntity>?>

    //获取上课历史记录
    @GET("course/getMemberHistoryCourseList")
    suspend fun getLessonHistoryList(
        @Query("clubId") clubId: String,
        @Query("storeId") storeId: String,
        @Query("memberId") memberId: String,
        @Query("page") page: Int,
        @Query("rows") rows: String
    ): ApiResponse<ArrayList<MineLessonListBean>?>

    //会员当前课程list
    @GET("course/getMemberCourseList")
    suspend fun getLessonList(
        @Query("clubId") clubId: String,
        @Query("storeId") storeId: String,
        @Query("memberId") memberId: String,
        @Query("page") page: Int,
        @Query("rows") rows: String
    ): ApiResponse<ArrayList<MineLessonListBean>?>

    //会员预约课程 记录
    @GET("course/getMemberSubscribeCourseRecord")
    suspend fun getLessonListCourseRecord(
        @Query("courseId") courseId: String,
        @Query("memberId") memberId: String,
        @Query("page") page: Int,
        @Query("rows") rows: String
    ): ApiResponse<ArrayList<LessonUseBean>?>

    //会员 修改课程 记录
    @GET("course/getMemberUpdateCourseRecord")
    suspend fun getLessonUpdateCourseRecord(
        @Query("courseId") courseId: String,
        @Query("memberId") memberId: String,
        @Query("page") page: Int,
        @Query("rows") rows: String
    ): ApiResponse<ArrayList<LessonUseBean>?>

    //淋浴列表
    @GET("shower/getMemberShowerList")
    suspend fun getMineShowerList(
        @Query("memberId") memberId: String
    ): ApiResponse<ArrayList<LessonUseBean>?>

    //其他预约使用描述
    @GET("shower/getShowerUseLogList")
    suspend fun getMineShowerUseList(
        @Query("showerId") showerId: String
    ): ApiResponse<ArrayList<ShowerUseBean>?>

    //修改淋浴记录
    @GET("shower/getShowerUpdateLogList")
    suspend fun getMineShowerUpdateList(
        @Query("showerId") showerId: String
    ): ApiResponse<ArrayList<ShowerUseBean>?>

    //淋浴历史列表
    @GET("shower/getMemberHistoryShowerList")
    suspend fun getMineShowerHistoryList(
        @Query("memberId") memberId: String
    ): ApiResponse<ArrayList<LessonUseBean>?>

    //获取挑战赛：我的奖章状态列表
    @GET("app/activityMedal/getMyActivityRewards")
    suspend fun getActivityRewards(
        @Query("status") status: Int, //0,未领取，1：已领取
        @Query("mobile") mobile: String = CSLocalRepo.userMobile()
    ): ApiResponse<ArrayList<PrizeStateBean>?>

    //获取挑战赛：我的奖章状态
    @GET("app/activityMedal/getMyMedalDetailInfo")
    suspend fun getMyMedalDetail(
        @Query("activityMedalId") activityMedalId: String,
        @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform()
    ): ApiResponse<MyBadegDataListBean?>

    //挑战赛奖章记录
    @GET("medal/getMedalDetailByMedalId")
    suspend fun getMyMedalDialog(
        @Query("medalId") medalId: String,
        @Query("type") type: Int,   //0 获得详情  1 排行榜
        @Query("memberId") memberId: String
    ): ApiResponse<ArrayList<MyBadegDataDialogBean>?>

    //我获得的活动奖励获取领取地点信息(线上活动无地址)
    @GET("app/activityMedal/getActivityRewardStore")
    suspend fun getActivityRewardStore(
        @Query("id") id: String //id来源于 我的奖励列表
    ): ApiResponse<GetActivityRewardStoreBean?>

    //领取活动奖励
    @POST("app/activityMedal/receiveActivityReward")
    suspend fun fmReceiveActivityReward(
        @Body prizeState: PrizeStateBean
    ): ApiResponse<String>

    //我的勋章
    @GET("medal/getMemberMedalInfo")
    suspend fun getMyMedal(
        @Query("memberId") memberId: String,
        @Query("mobile") mobile: String = CSLocalRepo.userMobile()
    ): ApiResponse<MyBadegDataListBean?>

    //我的信息
    @GET("homepage/myInfo")
    suspend fun getMyMain(): ApiResponse<BadegBean?>

    //校区课程限制条件
    @GET("store/setting/gcourseLimiterInfo")
    suspend fun getGcourseLimiterInfo(
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("mobile") mobile: String = CSLocalRepo.userMobile()
    ): ApiResponse<GcourseLimiterInfoBean?>

    //商品订单详情
    @GET("goods/getOrderDetail")
    suspend fun orderDetailGoods(@Query("memberOrderId") orderId: String): ApiResponse<MainOrderDetailBean?>

    //开业礼券
    @GET("deposit/getDepositOrderDetail")
    suspend fun orderDetailDeposit(
        @Query("orderId") orderId: String,
        @Query("type") type: Int? = 0
    ): ApiResponse<MainOrderDetailBean?>

    //储值卡订单详情
    @GET("valueCard/getValueCardOrderDetail")
    suspend fun orderDetailStoredCard(
        @Query("memberOrderId") memberOrderId: String
    ): ApiResponse<MainOrderDetailBean?>

}
