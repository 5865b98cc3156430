/*
 * Holds the app's shared configuration: a process-wide context and network-type slot, server
 * response codes, broadcast action strings, base URLs, H5 page builders and relative API paths.
 * Every base URL passes through server(), which can send scheme, host and port to the JVM property
 * club.server while keeping the path. Properties with plain initializers are computed once, when
 * the object is first touched, so they keep the server() result of that moment. Getter properties
 * and the builder functions recompute on every read. Builders that need user or store values read
 * CSLocalRepo at call time and splice the results into query strings.
 */
package cn.welviren.customer.base

import android.content.Context
import android.net.Uri
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MainHomeStoreBusiBean
import cn.welviren.customer.repo.local.CSLocalRepo

object Constants {

    /**
     * Mutable and nullable, starting as null; any reader must handle null until some code assigns
     * it.
     */
    var primaryProcessApplicationContext: Context? = null
    /**
     * Starts as the literal "unknown"; nothing in this object updates it, so it stays that way
     * until other code overwrites it.
     */
    var NETWORK_TYPE_CURRENT: String = "unknown"
    //===================bugly===================

    /**
     * bugly id
     */
    const val BUGLY_ID = "YOUR_BUGLY_APP_ID"

    //===================basic nomain===================
    const val CODE_1000 = 1000

    /**
     * 修改手机号成功，需要重新登錄
     */
    const val CODE_1001 = 1001

    /**
     * request token expired
     */
    const val CODE_1002 = 1002

    /**
     * 修改密码成功，需要重新登錄
     */
    const val CODE_1003 = 1003

    /**
     * check associate mobile
     */
    const val CODE_1004 = 1004

    /**
     * 请求成功，但是没有返回任何数据
     */
    const val CODE_80007 = 80007

    //===================消息广播中用到的action===================
    //wx pay callback
    const val BROADCAST_ACTION_INTENT_WXMINIPAY = "android.intent.action.WX_APY"

    //wx access callback
    const val BROADCAST_ACTION_INTENT_WXMINIBIND = "android.intent.action.WX_BIND"

    //高德地图授权回调
    const val BROADCAST_ACTION_INTENT_THIRD_GDAUTH = "android.intent.action.THIRD_GDAUTH"//授权成功的广播
    //check net state
    const val BROADCAST_ACTION_NETSTATE_INTENT = "android.net.conn.CONNECTIVITY_CHANGE"

    //===================开发者管理后台配置===================
    /**
     * The JVM system property "club.server" (e.g. "http://127.0.0.1:8080"), when set, replaces the
     * scheme, host and port of every base URL in this object and keeps its path; unset or empty,
     * the URLs stay as written.
     */
    fun server(url: String): String {
        // The property is read on every call. Trailing slashes are trimmed because the kept path
        // always begins with '/', so the join yields a single slash.
        val target = System.getProperty("club.server")?.trimEnd('/')
        // A null or empty property returns the URL untouched, so without the override every base
        // URL stays exactly as written.
        if (target.isNullOrEmpty()) return url
        val pathStart = url.indexOf('/', url.indexOf("://") + 3)
        return target + if (pathStart < 0) "/" else url.substring(pathStart)
    }

    /**
     * Stored value, computed once at object initialization, so a club.server change made later
     * never reaches it; MALL_MODULE3RD_HOME is built from it at the same moment.
     */
    val DOMAIN_3RDMODULE_MALL = server("https://mall.partner.example/")
    val DOMAIN_IGMACHINE = server("http://intelligent-physicaltest.fitclub.example/")
    /**
     * BASE_DOMAIN_H5 is a getter with no backing field, so reading it here, before its
     * declaration, works during initialization. The result is still frozen at that moment.
     */
    val BASE_DOMAIN_ACTIVITY_H5 = "${BASE_DOMAIN_H5}activity/index.html"
    val BASE_DOMAIN_ACTIVITY_H5CATE = "${BASE_DOMAIN_H5}activity/certificate.html"

    /**
     * Remote switches read by ApiMainHome.checkConfig and checkMarketEnable (absolute URLs).
     */
    val REMOTE_CONF_JSON = server("http://files.vendor.example/app/member_conf.json")
    /**
     * Also routed through server(), so when club.server is set this CDN URL is redirected to the
     * override host as well, and only its path survives.
     */
    val REMOTE_MARKET_JSON = server("https://cdn.jsdelivr.net/gh/example-user/temp/test.json")

    /**
     * Its "?type=1" query survives server(), so any extra parameter appended to it needs '&'
     * rather than '?'.
     */
    val BAST_ACTIVITY_MATCH_H5 = server("https://oms-match.fitclub.example/match/?type=1")

    /**
     * get domain
     */
    val BASE_DOMAIN: String
        get() = server("https://api.fitclub.example/member/")

    /**
     * get h5 domain
     */
    val BASE_DOMAIN_H5: String
        get() = server("https://h5.fitclub.example/")

    /**
     * Getter properties like this one rerun server() on each read, so unlike the stored values
     * they follow the current club.server setting.
     */
    val BASE_DOMAIN_SMALL: String
        get() = server("http://shopapi.store.example/")

    /**
     * Web host for the mall pages; mallHome, getMallPDetail and mallKfCenterWeb append their own
     * paths and queries to it.
     */
    val BASE_DOMAIN_SMALL_H: String
        get() = server("http://shop.store.example/")

    /**
     * Ends in "auth/", so a relative path appended to it lands under that segment.
     */
    val DOMAIN_AUTH: String
        get() = server("https://api.fitclub.example/auth/")

    //商家协议
    fun getDescribe(orderId: String, edit: Int): String {
        // orderId goes in without URL encoding and edit as its decimal Int. For example, orderId
        // "A1" with edit 1 gives "…protocol/sign.html?orderId=A1&edit=1".
        return "${BASE_DOMAIN_H5}protocol/sign.html?orderId=${orderId}&edit=${edit}"
    }

    /**
     * h5 agreement
     */
    val H5_AGREEMENT = "${BASE_DOMAIN_H5}protocolFiles/agreement.html"

    /**
     * Like H5_AGREEMENT, built once from BASE_DOMAIN_H5 during initialization.
     */
    val H5_PLOLIY = "${BASE_DOMAIN_H5}protocolFiles/privacyPolicy.html"
    val h5_COIN_FUN = "${BASE_DOMAIN_H5}protocolFiles/cionRule.html"

    /**
     * Ends with '?', so query parameters are appended directly, without another separator.
     */
    val h5_ZHENGSHU = "${BASE_DOMAIN_H5}lddCertificate/index.html?"

    /**
     * get domain for mall
     */
    val MALL_MODULE3RD_HOME = "${DOMAIN_3RDMODULE_MALL}h5/"
    /**
     * A relative path with no base prepended, unlike MALL_MODULE3RD_HOME; it only forms a full URL
     * once joined to a mall host.
     */
    val MALL_MODULE3RD_CHECKOUT = "production/api/remotePay/prepay"
    val MALL_MODULE3RD_TOKEN = "api/member/login/wifipix"
    /**
     * Uses a '#' fragment route under the mall H5 home. The part after '#' stays in the browser
     * and is not sent in the HTTP request.
     */
    val MALL_MODULE3RD_ORDER_LIST = "${MALL_MODULE3RD_HOME}#/packageA/pages/orderList/orderList"

    val mallHome: String
        get() {
            // A getter, so the member id is read from CSLocalRepo on each access and the URL
            // follows whichever user is stored then; platform and from are fixed literals.
            return "${BASE_DOMAIN_SMALL_H}homepage?memberId=${CSLocalRepo.userIdPlatform()}&platform=android&from=lianduoduo2"
        }

    //会员卡
    val freeCard: String
        get() {
            // Returns a fixed URL but has a getter, so it is evaluated on every read instead of once
            // like H5_AGREEMENT.
            return "${BASE_DOMAIN_H5}freeCard/introduce.html"
        }

    fun getMallPDetail(itemId: String): String {
        // itemId is inserted as given, without encoding; the remaining query values match
        // mallHome.
        return "${BASE_DOMAIN_SMALL_H}storedetail?itemId=$itemId&memberId=${CSLocalRepo.userIdPlatform()}&platform=android&from=lianduoduo2"
    }

    val mallKfCenterWeb: String
        get() {
            // Same fixed query as mallHome, pointing at the customer page on the mall host.
            return "${BASE_DOMAIN_SMALL_H}customer?memberId=${CSLocalRepo.userIdPlatform()}&platform=android&from=lianduoduo2"
        }

    fun getActivityBanner(activityId: Long): String {
        // Combines the caller's activityId with userIdBusi and curStoreId from CSLocalRepo, all
        // read at call time and inserted unencoded.
        return "${BASE_DOMAIN_H5}bannerActivity/index.html?userId=${CSLocalRepo.userIdBusi()}&activityId=$activityId&storeId=${CSLocalRepo.curStoreId()}"
    }

    fun getOverloadUrl(shareCode: Long, shareFreecardId: Long): String {
        // Emits the parameters in reverse argument order: shareFreecardId first, then shareCode.
        return "${BASE_DOMAIN_H5}freeCard/index.html?shareFreecardId=$shareFreecardId&shareCode=$shareCode"
    }

    fun getOutdoorRunUrl(thirdGdAuth: String, authGdCoin: String): String {
        // Puts the platform user id and the access token from CSLocalRepo into the query together
        // with the two caller strings, none of them encoded.
        return "${BASE_DOMAIN_H5}outdoorRun/index.html?accountId=${CSLocalRepo.userIdPlatform()}&thirdGdAuth=$thirdGdAuth&authGdCoin=$authGdCoin&token=${CSLocalRepo.tokenAccess()}"
    }

    fun getActivityRunUrl(activityId: String): String {
        // Joins onto the frozen BASE_DOMAIN_ACTIVITY_H5 with '?'. For example, id "7" gives
        // "…activity/index.html?id=7".
        return "${BASE_DOMAIN_ACTIVITY_H5}?id=$activityId"
    }

    fun getActivityCertificateRunUrl(recordId: String): String {
        // Certificate-page counterpart of getActivityRunUrl, keyed by recordId and built on the
        // frozen certificate base.
        return "${BASE_DOMAIN_ACTIVITY_H5CATE}?recordId=$recordId"
    }

    fun getActivityShareRunUrl(activityId: String): String {
        // Uri.encode percent-escapes the club and store names, so spaces, '&' or Chinese text in
        // them cannot break the query. activityId and the account id are inserted raw.
        return "${BASE_DOMAIN_ACTIVITY_H5}?id=$activityId&accountId=${CSLocalRepo.userIdPlatform()}&clubName=${Uri.encode(CSLocalRepo.clubName())}&curStoreName=${Uri.encode(CSLocalRepo.curStoreName())}"
    }

    /**
     * 首页门店业务入口
     */
    fun obtainMainStoreBusiness(): ArrayList<MainHomeStoreBusiBean> {
        // A fresh list is built on every call, so a caller may modify its copy without affecting
        // later calls.
        val list = arrayListOf<MainHomeStoreBusiBean>()
        // The third argument runs from 0 to 3 in display order, pairing each mipmap icon with its
        // label.
        list.add(MainHomeStoreBusiBean(R.mipmap.icon_home_b_buy, "购买", 0))
        list.add(MainHomeStoreBusiBean(R.mipmap.icon_home_b_coach_lesson, "预约私教", 1))
        list.add(MainHomeStoreBusiBean(R.mipmap.icon_home_b_group_lesson, "预约团课", 2))
        list.add(MainHomeStoreBusiBean(R.mipmap.icon_home_b_leave, "请假", 3))
        return list
    }

    //===================app publicity===================
    const val ORDER_BUY_AGREEMENT = "course/getAgreementText"

    /**
     * A getter that always returns 0; it is evaluated on each read rather than stored.
     */
    val WECHAT_PAY_CHANNEL: Int
        get() = 0
    const val PAY_WX_MIN_ID = "YOUR_WX_MINI_PROGRAM_ID"
    /**
     * Mini-program page path that getWxPayParams uses as its prefix.
     */
    const val PAY_WX_PATH = "pages/payment/payment"
    const val PAY_WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"                      //微信appid
    /**
     * Absolute WeChat OAuth endpoint that does not pass through server(), so club.server never
     * redirects it.
     */
    const val GET_ACCESS_TOKEN_WX = "https://api.weixin.qq.com/sns/oauth2/access_token"
    const val GET_ACCESS_INFO_WX = "https://api.weixin.qq.com/sns/userinfo"//获取个人数据
    const val ACTION_PAY_RESULT_WECHAT_NATIVE = "ldd.pay.action_result"//微信原生支付结果广播
    const val ACTION_WECHAT_BIND_USER = "ldd.action_wechat_bind_user"//微信绑定 action
    /**
     * This string and the next differ only in the trailing "1", so a receiver registered for one
     * does not get broadcasts sent with the other.
     */
    const val ACTION_REWARD_STATUS_RESULT = "android.reward.ldd.status.action_result"//激励视频结果广播
    const val ACTION_REWARD_STATUS_RESULT1 = "android.reward.ldd.status.action_result1"//激励视频结果广播
    const val GUDONG_OUTSIDERUN_HOME_BANNER_AD_ID = "YOUR_BANNER_AD_ID"
    fun getWxPayParams(orderId: String): String {
        // Uses userIdBusi, not userIdPlatform, and carries no host. For example, orderId "9" gives
        // "pages/payment/payment?memberId=<id>&orderId=9".
        return "${PAY_WX_PATH}?memberId=${CSLocalRepo.userIdBusi()}&orderId=$orderId"
    }

    /**
     * 支付结果状态码
     */
    val payResult: HashMap<String, String>
        get() {
            // A new HashMap is built on every read. Keys are strings such as "1000", so an Int
            // code must be turned into that text before lookup, and a missing code gets null from
            // get.
            return hashMapOf<String, String>().apply {
                // Per its message, "0000" only means the payment request was sent; whether the
                // order was paid is decided by the merchant backend.
                this["0000"] = "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。"
                this["1000"] = "用户取消支付"/*支付取消*/
                this["1001"] = "参数错误"
                this["1002"] = "网络连接错误"
                this["1003"] = "支付客户端未安装"
                // Per its message, "2001" is an unknown outcome in which payment may already have
                // succeeded, so the order state has to be queried from the backend.
                this["2001"] = "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态"
                this["2002"] = "订单号重复"
                this["2003"] = "订单支付失败"
                this["9999"] = "其他支付错误"
            }
        }

    /**
     * 登录与验证码
     */
    const val LOGIN_SIGN_IN_TOKEN = "oauth/token"//通过验证码获取token
    /**
     * These endpoint paths have no host and no leading slash, so they append straight onto a base
     * URL that ends in '/'.
     */
    const val LOGIN_VERIFY_CODE = "sms/getVerifyCodes"//获取验证码
    const val LOGIN_VALID_VERIFY_CODE = "login/validSmsCode"
    const val LOGIN_SIGN_IN = "login/login"//登录
    const val LOGIN_SIGN_UP = "login/registered"//注册
    const val LOGIN_RESET_PWD = "login/upPassword"//重置密码
    //***app账户信息==========================================================================================
    const val COMMON_PAYMENT_SETTINGS = "setting/getSettingList"//常规公用设置
    const val MAIN_HOME_DETAIL = "homepage/home"
    const val COMMON_USER_INFO = "homepage/getCurrMemberInfo"
    const val COMMON_ALI_OSS_CONF = "homepage/signature"
    const val MAIN_LESSON_HISTORY_CLASS_LIST = "course/getMemberHistoryCourseList"//历史课
    const val MAIN_MAIN_LESSON_CLASS_LIST = "course/getMemberSubscribeCourseList"
    const val MAIN_MINE_LOCKER_ORDER_DETAIL = "locker/getLockerOrderDetailByid"//寄存柜订单详情
    const val MESSAGE_TOP_LIST = "account/getMessagesTypeList"
    const val MESSAGE_TOP_READ_ALL = "account/readAllMessage"
    const val MESSAGE_TYPE_LIST = "account/getMessagesListForType"
    const val SIGN_OUT = "account/loginOut"//退出登录

    //===================个人信息====================
    const val MINE_ASSET_BOARD = "valueCard/getMyAsset"
    const val MINE_PROFILE_UPDATE = "homepage/updateMemberInfo"
    const val MINE_SETTING_MOBILE_UPDATE = "account/mobileModify"
    const val MINE_SETTING_FACEBACK = "homepage/feedback"
    const val MINE_PROFILE_GET = "homepage/getMemberInfoBymemberId"


    const val MESSAGE_TYPE_READ = "account/readMessage"

    /**
     * get member card info
     */
    const val MINE_MEMBER_CARD_DETAIL = "memcard/myMemcardInfo"

    /**
     * get member card owner info
     */
    const val MINE_MEMBER_CARD_GROUP_DETAIL = "memcard/groupCard/getInfo"

    const val MINE_MEMBER_CARD_ENTER = "memcard/enterStoreLog"
    const val MINE_MEMBER_CARD_CHANGE = "memcard/myMemcardChangeLog"
    const val MINE_MEMBER_CARD_LEAVE = "memcard/askForLeaveLogByCardId"
    const val MINE_MEMBER_CARD_GROUP_INVITE = "memcard/groupCard/addMember"


    //***order==========================================================================================

    /**
     * pymment
     */
    const val ORDER_PAY_RESULT = "productOrder/orderStatus"
    const val ORDER_BUY_GET_CONTRACT_STATUS = "productOrder/getEContractstatus"
    const val ORDER_SALESMAN_LIST = "staff/getSaleManList"
    const val ORDER_MCS_SUBMIT = "productOrder/addOrder"//私教、有氧、产品的提交订单
    const val ORDER_MCS_SUBMIT_PAY = "productOrder/orderPay"
    const val CHECK_SAAS_CLUB_SETTINGS = "store/searchSubscribeSetup"
    const val GROUP_SCHEDULE_SUBMIT_QUEUE = "course/gCourseSubscribe4Queue"

    /**25*********************主界面**********************888***/
    const val MAIN_HOMEPAGE_MYINFO = "homepage/myInfo"

    /**
     * member card
     */
    const val MEMBER_CARD_B_LIST = "memcard/getOnsaleList"
    const val MEMBER_CARD_B_DETAIL = "memcard/getInfoById"

    const val MEMBER_CARD_MINE_LIST = "memcard/myList"
    const val MEMBER_CARD_MINE_RECORD_LIST = "memcard/myHistoryMemcardList"
    const val MEMBER_CARD_LEAVE_LIST = "memcard/getLeaveableMemcardList"
    const val MEMBER_CARD_LEAVE_CANCEL = "memcard/cancelLeaveMemcard"
    const val MEMBER_CARD_LEAVE = "memcard/askForLeaveMemcard"
    const val MAIN_ONLINE_P_NUM = "homepage/getCurrMembersInStore"

    /**
     * activity
     */
    const val APP_MAIN_AD = "homepage/popUpAd"
    const val APP_AD = "homepage/loadingAppAd"
    const val APP_STORE_MSG = "store/getStoreInfoById"

    /**
     * locker
     */
    const val MAIN_GET_LOCKER_LIST = "locker/getLockerAreaList"
    const val MAIN_GET_LOCKER_LOWER_AREA = "locker/getLockerListByAreaId"
    const val MAIN_GET_LOCKER_LOWER_PRICE = "locker/getLockerInfo"
    const val MAIN_GET_LOCKER_PRICE = "locker/getLockerPriceList"
    const val MAIN_GET_LOCKER_INFO = "locker/getLockerBuyInfo"

    /**
     * purpuse check
     */
    const val PURPUSE_CHECK_STORE_PAY_ENABLE = "productOrder/getDivideAccountStatus"

    /**
     * my locker
     */
    const val MAIN_MINE_LOCKER_LIST = "locker/getMemberLockerList"

    const val GET_ORDER_LOCKER_USE_STATUS = "locker/getOrderLockerUseStatus"

    const val MSHIP_USED_CARD = "course/getUseCardCount"

    /**
     * course
     */
    const val MAIN_GET_MEMBER_SUBSCRIBE_COURSE_LIST = "course/getMemberSubscribeCourseListByDate"

    //===================club======================================================================================================
    /**
     * club
     */
    const val MAIN_CLUB_STORE = "store/getStoreListForClub"
    const val MAIN_CLUB_STORE_LIST = "store/myStoreList"
    const val QRCODE_ALL_CLUB_LIST = "club/getAllClubList"

    const val STORED_CARD_PRODUCT_LIST = "valueCard/getOnSaleValueCardList"//储值卡可售卡列表
    const val STORED_CARD_DETAIL = "valueCard/getValueCardInfoById"
    const val STORED_CARD_RECORD_CHANGE = "valueCard/getModifyLog"
    const val STORED_DEPOSIT_ORDER_DETAIL = "deposit/getDepositOrderDetail"
    const val COIN_CENTER = "circleCoin/center"
    const val COIN_CENTER_TASK_LIST = "circleCoin/taskList"
    const val COIN_CENTER_GET = "circleCoin/packUpTask"
    const val COIN_CENTER_TASK_DETAIL = "circleCoin/txnDetailList"
    const val COIN_CENTER_EXPIRED_QUERY = "memberCircleCoinTransaction/base/getCoinsExpired"
    const val MAIN_CLUB_STORE_DETAIL = "store/getStoreDetail"

    /**36*****************************************************************
     * course lesson
     */
    const val COACH_LESSON_SELECT = "course/getCourseOtherCoachList"
    const val COACH_LESSON_COACH_LIST = "course/getSubscribeCourseListByMemberId"
    const val COACH_LESSON_U_USED_TIME = "course/getMemberAppoCourseTimeList"
    const val COACH_LESSON_SUBMIT = "course/subscribeCoachCourse"

    const val RESERVE_COACH_COURSE_SETTINGS = "course/getSubscribeSetup"

    const val POST_RECEIVE_ACTIVITY_REWARDS_LIST_STORE = "app/activityMedal/getActivityRewardStore" //根据活动列表获取门店奖
    const val POST_RECEIVE_ACTIVITY_REWARDS_LIST = "app/activityMedal/receiveActivityReward" //领取活动奖励
    const val GET_ACTIVITY_REWARDS_LIST = "app/activityMedal/getMyActivityRewards" //我的活动奖励

    const val GET_ACTIVITY_READY_RECEIVE_FINISH = "circleCoin/getReadyReceiveCoin4Unfinished"//quiry get activity circle coin
    const val COIN_GET_RECEIVE_FINISH = "circleCoin/getReadyReceiveCoin4Finished"

    const val GET_ACTIVITY_LIST = "app/activity/list"
    const val GET_ACTIVITY_CLUB_LIST = "app/activity/getActivityClubList"
    const val GET_ACTIVITY_LIST_COUNT = "app/activity/list_count"
    const val GET_ACTIVITY_COUNT = "app/activity/activity_count"
    const val GET_ACTIVITY_CLUB_INFO = "app/activity/app_info"
    const val GET_ACTIVITY_LATEST_MEDAL = "app/activityMedal/getMyLatestActivityMedal"
    const val GET_ACTIVITY_COIN_TASK = "circleCoin/recommendCoinTask"
    const val GET_ACTIVITY_RECEIVED_COIN_7DAY = "circleCoin/isReceivedCoinFor7Days"
    const val GET_PACK_UP_ALL_TASK = "circleCoin/packUpAllTaskCoin"
    const val GET_COIN_TASK_ACTION_TYPE = "circleCoin/getAccountCoinTaskStateByActionType"
    const val GET_MEMBER_RANKING_ALL = "app/activity/getMemberRankingAll"
    const val GET_MEMBER_RANNKING = "app/activity/getMemberRanking"
    const val GET_OVERLORD_CARD_STAT = "homepage/getOverlordCardStat"
    const val OVERLORD_SHARE_CODE = "freecard/generateSharePageInfo"
    const val OVERLORD_SHARE_CARD_LIST = "freeCard/getSharedCardPage"
    const val RUNNING_GET_ACCOUNT_MANAGER = "thirdDock/accountManager"
    const val RUNNING_GET_EXERCISE_LIST = "thirdDock/getExerciseList"
    const val RUNNING_THIRD_DOCK_UNAUTH_ORIZED = "thirdDock/unauthorizedGd"


    /**
     * group lesson
     */
    const val GROUP_SCHEDULE_LIST = "course/getScheduleCourseList"
    const val GROUP_SCHEDULE_SUBMIT = "course/subscribeGroupCourse"
    const val CANCEL_COURSE_QUEUE = "course/cancelGcourse4QueueBySubscribeId"
    const val GROUP_CHECK_QUEUE = "course/checkGcourse4Queue"
    const val GROUP_USED_DATE = "course/getCourseScheduleDateList"

    /**26*********************线上 业务界面 ：班级课程**********************82*2*/
    const val MAIN_MAIN_SUBSCRIBE_DATE = "course/getMemberSubscribeDateByMonth"
    const val MAIN_LESSON_CLASS_LIST = "course/getMemberCourseList"
    const val MAIN_LESSON_CLASS_COURSE_RECORD_LIST = "course/getMemberSubscribeCourseRecord"
    const val MAIN_COURSE_CONFIRM_COURSE = "course/confirmCourse"
    const val MAIN_MY_MEM_CAN_COURSE = "course/canelCourse"//取消课
    const val MAIN_LESSON_CLASS_UPDATE_COURSE_RECORD_LIST = "course/getMemberUpdateCourseRecord"

    const val DATA_OYX = "dataAnalysis/aerobicExerciseList"
    const val DATA_COACH_LESSON = "dataAnalysis/coachExerciseList"
    const val DATA_COACH_SWIMLESSON = "dataAnalysis/swimmingCoachExerciseList"
    const val DATA_GROUP_LESSON = "dataAnalysis/curriculumExerciseList"

    /**28 *********************体测**************88**/
    const val MD_BODY_MEASURE_RECORD_LIST = "dataAnalysis/getMemberMeasurement"
    /**
     * A versioned path under physicalTest, unlike the other body-measurement path beside it.
     */
    const val MD_BODY_MEASURE_RECORD_DETAIL = "physicalTest/v1/getPhysicalTestData"

    /**线上班级 订单页数据 **/
    const val MAIN_MY_ORDER_LIST = "memcard/getOrderList"

    /**线上班级 订单页初始数据 **/
    const val MAIN_MY_MEM_COURSE_ORDER_DETAIL = "course/getCourseOrderDetail"
    const val MAIN_MY_MEM_GROUP_ORDER_DETAIL = "course/getGroupCourseOrderDetail"
    const val MAIN_MY_MEM_CARD_ORDER_DETAIL = "memcard/getOrderDetail"
    const val STORED_CARD_ORDER_DETAIL = "valueCard/getValueCardOrderDetail"
    const val MAIN_MY_MEM_SHOWER_ORDER_DETAIL = "shower/getShowerOrderDetailByid"

    /**线上班级 订单页点击取消申请 **/
    const val MAIN_MY_MEM_CANCEL = "productOrder/cancelOrder"
    const val MAIN_MINE_COMMISSION_ORDER_DETAIL = "memcard/commission_detail"
    const val STORED_CARD_USE_DESC = "valueCard/useInstructions"
    const val STORED_CARD_USE_RECORD = "valueCard/getConsumeRecord"

    /**
     * 商品-订单详情
     */
    const val MAIN_ORDER_DETAIL_NOMAIN_PRODUCTS = "goods/getOrderDetail"

    const val STORED_CARD_LOCKER_REVIEW = "locker/memberLockerIsValid"

    /**Hot ACTIVITIES **/
    const val MAIN_HOME_STORE_ACTIVITIES = "homepage/getStoreActivities"

    /**SHARE CODE **/
    const val MAIN_DATA_SHARE_MEDAL = "medal/getMedalShareInfo" //获取奖牌分享的base信息
    const val MAIN_DATA_SHARE = "dataAnalysis/share" //分享
    /**
     * Same path as MAIN_DATA_SHARE, so both names reach the same endpoint.
     */
    const val MAIN_SPORT_DATA_SHARE = "dataAnalysis/share"
    const val MAIN_ACTIVITY_DATA_SHARE_MEDAL = "app/activityMedal/shareActivityMedal"//活动奖牌分享

    /**
     * 会员卡预约界面/洗浴列表
     **/
    const val SHOWER_B_INFO = "shower/getShowerInfo"

    const val MAIN_GET_SHOWER_LIST = "shower/getMemberShowerList"

    const val MAIN_GET_SHOWER_USE_LIST = "shower/getShowerUseLogList"

    const val MAIN_GET_SHOWER_UPDATE_LIST = "shower/getShowerUpdateLogList"

    const val MAIN_GET_SHOWER_HISTORY_LIST = "shower/getMemberHistoryShowerList"

    const val MAIN_GETMEDAL_DETAIL_BY_MEDAL_ID = "medal/getMedalDetailByMedalId"
    const val MAIN_GET_MEMBER_MEDAL_INFO = "medal/getMemberMedalInfo"
    const val MAIN_GET_ACTIVITY_MEMBER_MEDAL_INFO = "app/activityMedal/getMyMedalList"
    const val MAIN_GET_MEMBER_MEDAL_INFO_DETAIL = "app/activityMedal/getMyMedalDetailInfo"

    /**POST 数据分析 **/
    const val MAIN_GET_DATA_ANALYSIS_RANKING_LIST = "dataAnalysis/rankingList"
    const val MAIN_DATA_ANALYSIS_OVER_VIEW = "dataAnalysis/overview"
    const val MAIN_DATA_EXERCISE_HISTORY_DETAIL = "dataAnalysis/exerciseHistoryDetail"
    const val USER_DATA_EXERCISE_HISTORYLIST = "dataAnalysis/exerciseHistoryList"


    const val COACH_RECOMMEND_COURSE_LIST = "course/getRecommendCourse4Sub"   //推荐课程
    const val LESSON_B_COACH_LESSON = "course/getCourseListByCoachId"
    const val LESSON_B_COACH_DETAIL = "course/getCoachDetailById"//教练详情
    const val LESSON_B_DETAIL = "course/getCourseDetailById"
    const val LESSON_GROUP_DETAIL = "course/getScheduleCourseDetail"

    //泳教
    const val MAIN_SWIMLSN_COACH_DETAIL = "course/getSwimCoachDetailById"//泳教详情
    const val LESSON_SWIM_B_LIST = "course/getStoreSwimmingCoachList"//预约游泳私教
    /**
     * Same path as MAIN_SWIMLSN_COACH_DETAIL, so both names reach the same endpoint.
     */
    const val LESSON_SWIM_B_DETAIL = "course/getSwimCoachDetailById"//预约游泳私教 详情


    const val MAIN_STORE_SETTIING_LIMITER = "store/setting/gcourseLimiterInfo"

    const val LESSON_B_LIST = "course/getStoreCoachList"
    const val SMALL_HOME_TAG = "open/product/tag"
    const val SMALL_HOME_RECOMMEND_LIST = "open/product/recommendList"
    /**
     * The bare segment "customer", the same page that mallKfCenterWeb builds on the mall host with
     * its member query.
     */
    const val SMALL_KF_CENTER = "customer"

    const val PACKLSN_LIST_TOBUY_RECOMMEND = "coursepackage/getRecommendCpkgListForPurchase"

    const val PACKLSN_LIST_BY_GROUP_COURSE = "coursepackage/getCpkgListForSupportSubscribe"

    const val PACKLSN_MINE_LIST = "coursepackage/getMemberCoursePackageListByAccountId"
    const val PACKLSN_MINE_REMAIN_LIST = "coursepackage/getBalanceAmount"

    const val PACKLSN_SUPPORT_COURSE_MINE = "coursepackage/getMemberCpkgSptCourseList"
    const val PACKLSN_MINE_RECORD_CHANGE = "coursepackage/getModifyLogListOfCpkg"
    const val PACKLSN_MINE_RECORD_USE = "coursepackage/getAppointmentLogListOfCpkg"
    const val PACKLSN_MINE_DETAIL = "coursepackage/getMemberCpkgDetail"
    const val PACKLSN_DETAIL = "coursepackage/getDetailById"

    const val PACKLSN_STORE_LIST = "coursepackage/getCpkgOnsalePageListByStoreId"

    const val PACKLSN_ORDER_CHECKOUT = "coursepackage/addCoursePackageOrder"

    const val PACKLSN_SUPPORT_COURSE = "coursepackage/getSupportCourseList"

    const val REFRESH_DATA_LIST_COUNT = 15
}
