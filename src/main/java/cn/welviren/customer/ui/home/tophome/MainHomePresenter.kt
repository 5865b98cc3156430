/*
 * Runs the home module's requests for the screens that attach to it as views. Every public method
 * except checkAvailableCard starts a coroutine on baseScope with launchWhenCreated, awaits a
 * single request wrapped by api, and reads isSuccess, result, e and code from the response. Three
 * methods report through a lambda passed by the caller instead of through v, and
 * checkAvailableCard suspends and returns its answer. The overlord card stat and account manager
 * variants each funnel through a private helper that picks the view callback with a when. Several
 * request functions are imported under Request aliases because the presenter's own methods carry
 * the same names.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.bean.req.ReqCoachCourseQueue
import cn.welviren.customer.bean.req.ReqCourseQueue
import cn.welviren.customer.fragment.self.lesson.IGetSubscribeSetup
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.activity.IUserMarathonActivity
import cn.welviren.customer.ui.home.lesson.LCoachList
import cn.welviren.customer.ui.home.lesson.LUUsedTimeList
import cn.welviren.customer.ui.home.lesson.LessonCoachList
import cn.welviren.customer.ui.home.message.MessageHomeView
import cn.welviren.customer.ui.home.message.MessageListView
import cn.welviren.customer.ui.home.other.LockerListView
import cn.welviren.customer.ui.home.other.LockerTypeListView
import cn.welviren.customer.ui.index.AdView
import cn.welviren.customer.ui.index.IAdCoinView
import cn.welviren.customer.ui.login.IBaseDataGroupView
import cn.welviren.customer.ui.login.IBaseDataIntView
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.home.tophome.checkQrcodeInIsEnable as checkQrcodeInIsEnableRequest
import cn.welviren.customer.ui.home.tophome.coachLList as coachLListRequest
import cn.welviren.customer.ui.home.tophome.coachLessonList as coachLessonListRequest
import cn.welviren.customer.ui.home.tophome.coachLessonSubmit as coachLessonSubmitRequest
import cn.welviren.customer.ui.home.tophome.coachUTimeList as coachUTimeListRequest
import cn.welviren.customer.ui.home.tophome.coinCenter as coinCenterRequest
import cn.welviren.customer.ui.home.tophome.coinGet as coinGetRequest
import cn.welviren.customer.ui.home.tophome.coinTaskList as coinTaskListRequest
import cn.welviren.customer.ui.home.tophome.coinTaskListDetail as coinTaskListDetailRequest
import cn.welviren.customer.ui.home.tophome.homeSmallTop as homeSmallTopRequest
import cn.welviren.customer.ui.home.tophome.homeStoreDetail as homeStoreDetailRequest
import cn.welviren.customer.ui.home.tophome.homeSwimBLessonList as homeSwimBLessonListRequest
import cn.welviren.customer.ui.home.tophome.homeSwimCoachDetail as homeSwimCoachDetailRequest
import cn.welviren.customer.ui.home.tophome.messageList as messageListRequest
import cn.welviren.customer.ui.home.tophome.messageListS as messageListSRequest
import cn.welviren.customer.ui.home.tophome.messageRead as messageReadRequest
import cn.welviren.customer.ui.home.tophome.messageReadAll as messageReadAllRequest
import cn.welviren.customer.ui.home.tophome.messageUnreadCount as messageUnreadCountRequest
import cn.welviren.customer.ui.home.tophome.mshipUsedCard as mshipUsedCardRequest

/**
 * 首页逻辑层: runs the home requests of this package and hands each result to the attached view
 * when it implements that request's view interface; otherwise, and on failure, to onFailed.
 */
class MainHomePresenter : BasePresenter<IBaseView>()
{
    //启动页广告
    fun adIndex()
    {
        // The methods below share this shape. The view is checked with is and then cast with as on
        // a fresh read of v. The private helpers further down hold v in a local instead.
        baseScope.launchWhenCreated {
            val res = api { adIndexCall() }
            // adIndex and adMainIndex both land in the same AdView.onDataList, so a view that
            // calls both receives the two lists through one callback.
            if (res.isSuccess && v is AdView) (v as AdView).onDataList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    //首页弹窗广告
    fun adMainIndex()
    {
        baseScope.launchWhenCreated {
            val res = api { adMainIndexCall() }
            if (res.isSuccess && v is AdView) (v as AdView).onDataList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    //可领取圈币数
    fun adMainIndexCoinNum()
    {
        baseScope.launchWhenCreated {
            val res = api { adMainIndexCoinNumCall() }
            // The claimable coin count goes to onDataCoin on the same AdView that receives the ad
            // lists.
            if (res.isSuccess && v is AdView) (v as AdView).onDataCoin(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeActivityMedal()
    {
        baseScope.launchWhenCreated {
            val res = api { fetchActivityMedal() }
            // The medal reply reaches AdView.onLessonMedal. A view that is not an AdView gets
            // onFailed, carrying the e and code of a reply that succeeded.
            if (res.isSuccess && v is AdView) (v as AdView).onLessonMedal(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeActivityCoin7Day()
    {
        baseScope.launchWhenCreated {
            val res = api { homeActivityCoin7DayRequest() }
            // The seven-day coin data goes to AdView.onDataCoin7Day.
            if (res.isSuccess && v is AdView) (v as AdView).onDataCoin7Day(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeActivityCoinTask()
    {
        baseScope.launchWhenCreated {
            val res = api { homeActivityCoinTaskRequest() }
            // The coin task reply goes to AdView.onCoinTask.
            if (res.isSuccess && v is AdView) (v as AdView).onCoinTask(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeActivityCount()
    {
        baseScope.launchWhenCreated {
            val res = api { homeActivityCountRequest() }
            // The activity count goes to the same MHomeDetail view that homeDetail feeds, through
            // onActivityCount.
            if (res.isSuccess && v is MHomeDetail) (v as MHomeDetail).onActivityCount(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeActivityListCount()
    {
        baseScope.launchWhenCreated {
            val res = api { homeActivityListCountRequest() }
            // The !! throws when a successful reply carries no result, before onLessonCount is
            // reached.
            if (res.isSuccess && v is IUserMarathonActivity) (v as IUserMarathonActivity).onLessonCount(res.result!!)
            else v.onFailed(res.e, res.code)
        }
    }

    //首页
    fun homeDetail(longitude: Double?, latitude: Double?, storeId: String)
    {
        baseScope.launchWhenCreated {
            // longitude and latitude may be null. They pass to fetchHomeDetail unchanged, together
            // with the store id.
            val res = api { fetchHomeDetail(longitude, latitude, storeId) }
            if (res.isSuccess && v is MHomeDetail) (v as MHomeDetail).onHomeDetail(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    //我的门店列表
    fun homeClubSList()
    {
        baseScope.launchWhenCreated {
            val res = api { fetchClubStoreList() }
            // The member's store list goes to HStoreList.onList.
            if (res.isSuccess && v is HStoreList) (v as HStoreList).onList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeClubDetail(clubId: String)
    {
        baseScope.launchWhenCreated {
            val res = api { fetchClubDetail(clubId) }
            // The club detail for clubId goes to MClubDetail.onData.
            if (res.isSuccess && v is MClubDetail) (v as MClubDetail).onData(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeStoreDetail(storeId: Long)
    {
        baseScope.launchWhenCreated {
            val res = api { homeStoreDetailRequest(storeId) }
            // The !! throws when a successful reply carries no result. storeId here is a Long, not
            // the String used elsewhere in this class.
            if (res.isSuccess && v is MCSDetail) (v as MCSDetail).onData(res.result!!)
            else v.onFailed(res.e, res.code)
        }
    }

    //在店人数
    fun homeOnlineDetail()
    {
        baseScope.launchWhenCreated {
            // The count of people in the store goes to MHOnlineDetail.onData.
            val res = api { homeOnlineDetailRequest() }
            if (res.isSuccess && v is MHOnlineDetail) (v as MHOnlineDetail).onData(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeOverlordDetail()
    {
        baseScope.launchWhenCreated {
            // The overlord detail goes to MHOverlordDetail.onData.
            val res = api { homeOverlordDetailRequest() }
            if (res.isSuccess && v is MHOverlordDetail) (v as MHOverlordDetail).onData(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeOverlordShare(shareFreecardId: Long)
    {
        baseScope.launchWhenCreated {
            // shareFreecardId goes to the share request, and the reply goes to
            // MHOverlordShare.onData.
            val res = api { homeOverlordShareRequest(shareFreecardId) }
            if (res.isSuccess && v is MHOverlordShare) (v as MHOverlordShare).onData(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeReadyReceiveFinish()
    {
        baseScope.launchWhenCreated {
            val res = api { homeReadyReceiveFinishRequest() }
            // The finish reply goes to IAdCoinView.onCoinFinish.
            if (res.isSuccess && v is IAdCoinView) (v as IAdCoinView).onCoinFinish(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeSmallTop()
    {
        baseScope.launchWhenCreated {
            val res = api { homeSmallTopRequest() }
            // The mall top data goes to SmallTopView.onData.
            if (res.isSuccess && v is SmallTopView) (v as SmallTopView).onData(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeSmallRecommendList()
    {
        baseScope.launchWhenCreated {
            val res = api { homeSmallRecommendListRequest() }
            // The recommended mall list goes to RSmallList.onList.
            if (res.isSuccess && v is RSmallList) (v as RSmallList).onList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    //门店活动
    fun storeActivities(storeId: String = CSLocalRepo.curStoreId())
    {
        baseScope.launchWhenCreated {
            // storeId defaults to CSLocalRepo.curStoreId(), which is read again on each call
            // without an argument, so a store switch is seen by the next call.
            val res = api { requestStoreActivities(storeId) }
            // A successful reply with no list reaches the view as an empty list rather than null.
            if (res.isSuccess && v is IHomeStoreActivities) (v as IHomeStoreActivities).onStoreActivities(res.result ?: emptyList())
            else v.onFailed(res.e, res.code)
        }
    }

    fun checkLddSHConfig()
    {
        baseScope.launchWhenCreated {
            val res = api { checkLddSHConfigCall() }
            // The configuration reply goes to ICheckSHConfigView.onSHConfig.
            if (res.isSuccess && v is ICheckSHConfigView) (v as ICheckSHConfigView).onSHConfig(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    //开门码入口: shown when the current club has the code entrance
    fun checkQrcodeInIsEnable(callback: (Boolean) -> Unit)
    {
        baseScope.launchWhenCreated {
            val res = api { checkQrcodeInIsEnableRequest() }
            // The callback gets true only when the request succeeds and at least one entry has the
            // stored clubId and codeEntrance exactly true. A failure, a null list or a null
            // codeEntrance all give false. For example, entries for club A (true) and club B
            // (false), with CSLocalRepo.clubId() equal to B, give false.
            callback(res.isSuccess && res.result?.any { it.clubId == CSLocalRepo.clubId() && it.codeEntrance == true } == true)
        }
    }

    //当前门店是否有可用会籍卡
    suspend fun checkAvailableCard(storeId: String, memberId: String): Boolean
    {
        // Runs in the caller's coroutine, not on baseScope. The request takes memberId before
        // storeId, the reverse of this method's parameter order.
        val res = api { checkAvailableCardCall(memberId, storeId) }
        // Only a result of exactly 1 counts as an available card. 0, any other number, null or a
        // failed request all give false.
        return res.isSuccess && res.result == 1
    }

    //可请假的会籍卡
    fun checkEnableMshipcardList(callback: (Boolean, ArrayList<MembershipCardBean>) -> Unit)
    {
        baseScope.launchWhenCreated {
            val res = api { checkEnableMshipcardListCall() }
            // The reply is copied into a new ArrayList, so the callback gets a list even when the
            // result is null; in that case the list is empty.
            val cards = ArrayList(res.result ?: emptyList())
            // ok is false both for a failed request and for a successful one with no cards.
            // setupStoreFuncLeave shows its toast in either case.
            callback(res.isSuccess && cards.isNotEmpty(), cards)
        }
    }

    fun mshipUsedCard(storeId: String)
    {
        baseScope.launchWhenCreated {
            val res = api { mshipUsedCardRequest(storeId) }
            // The raw result goes to IBaseDataIntView.onData, the same callback that
            // messageReadAll uses.
            if (res.isSuccess && v is IBaseDataIntView) (v as IBaseDataIntView).onData(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun checkCoinExpired()
    {
        baseScope.launchWhenCreated {
            val res = api { checkCoinExpiredCall() }
            // The !! throws when a successful reply carries no result.
            if (res.isSuccess && v is ICoinExpired) (v as ICoinExpired).onCoinExpired(res.result!!)
            else v.onFailed(res.e, res.code)
        }
    }

    //圈币中心
    fun coinCenter()
    {
        baseScope.launchWhenCreated {
            // The coin center data goes to CoinTaskView.onData.
            val res = api { coinCenterRequest() }
            if (res.isSuccess && v is CoinTaskView) (v as CoinTaskView).onData(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    //领取圈币
    fun coinGet(taskId: Long)
    {
        baseScope.launchWhenCreated {
            val res = api { coinGetRequest(taskId) }
            // taskId picks the task whose coins are claimed. A null result reaches onData as an
            // empty string.
            if (res.isSuccess && v is IBaseDataView) (v as IBaseDataView).onData(res.result ?: "")
            else v.onFailed(res.e, res.code)
        }
    }

    fun coinTaskList()
    {
        baseScope.launchWhenCreated {
            val res = api { coinTaskListRequest() }
            // The coin task list goes to CoinTaskList.onList.
            if (res.isSuccess && v is CoinTaskList) (v as CoinTaskList).onList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun coinTaskListDetail()
    {
        baseScope.launchWhenCreated {
            val res = api { coinTaskListDetailRequest() }
            // The task detail list goes to CoinTaskDetail.onList.
            if (res.isSuccess && v is CoinTaskDetail) (v as CoinTaskDetail).onList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun getCoinTaskActionType(actionType: String)
    {
        baseScope.launchWhenCreated {
            val res = api { getCoinTaskActionTypeRequest(actionType) }
            // The reply goes to LUUsedTimeList.onLesson, on the same interface that coachUTimeList
            // answers through onUUsedTimeList.
            if (res.isSuccess && v is LUUsedTimeList) (v as LUUsedTimeList).onLesson(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    /**
     * The three stat getters differ only in the request they pass. Delivery is shared in
     * overlordCardStat.
     */
    fun getOverlordCardStat() = overlordCardStat { getOverlordCardStatRequest() }

    fun getOverlordCardStatDialog() = overlordCardStat { getOverlordCardStatDialogRequest() }

    fun getOverlordCardStatList() = overlordCardStat { getOverlordCardStatListRequest() }

    // CoinTaskView, CoinTaskList and IAdCoinView each take the stat through their own onOverCardStat.
    private fun overlordCardStat(call: suspend () -> cn.welviren.customer.base.BaseResponse<String>)
    {
        baseScope.launchWhenCreated {
            // api receives the request lambda as it is, instead of a new block.
            val res = api(call)
            // Holding v in view lets each branch smart-cast it, and one read of v serves both the
            // check and the call. If a view implements several of these interfaces, CoinTaskView
            // wins, then CoinTaskList, then IAdCoinView. IAdCoinView gets the nullable result,
            // while the other two get an empty string for null. Any other view gets onFailed even
            // though the request succeeded.
            if (res.isSuccess) when (val view = v)
            {
                is CoinTaskView -> view.onOverCardStat(res.result ?: "")
                is CoinTaskList -> view.onOverCardStat(res.result ?: "")
                is IAdCoinView -> view.onOverCardStat(res.result)
                else -> view.onFailed(res.e, res.code)
            }
            else v.onFailed(res.e, res.code)
        }
    }

    /**
     * As with the stat getters, the three account manager calls differ only in their request.
     */
    fun getAccoutManager() = accoutManager { getAccoutManagerRequest() }

    fun getAccoutManagerView() = accoutManager { getAccoutManagerViewRequest() }

    fun getAccoutManagerDialog() = accoutManager { getAccoutManagerDialogRequest() }

    private fun accoutManager(call: suspend () -> cn.welviren.customer.base.BaseResponse<ArrayList<cn.welviren.customer.bean.mine.MineSettingManagerBean>>)
    {
        baseScope.launchWhenCreated {
            val res = api(call)
            // list is built before the success check and is unused on failure. A null result
            // becomes an empty list, so the views below receive a list, not null.
            val list = res.result ?: arrayListOf()
            // The branch order and the onFailed fallback for other views match overlordCardStat.
            if (res.isSuccess) when (val view = v)
            {
                is CoinTaskView -> view.onLessonMag(list)
                is CoinTaskList -> view.onLessonMag(list)
                is IAdCoinView -> view.onLessonMag(list)
                else -> view.onFailed(res.e, res.code)
            }
            else v.onFailed(res.e, res.code)
        }
    }

    //消息
    fun messageList()
    {
        baseScope.launchWhenCreated {
            val res = api { messageListRequest() }
            // The message home list goes to MessageHomeView.onDataList.
            if (res.isSuccess && v is MessageHomeView) (v as MessageHomeView).onDataList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun messageListS(messageType: Int, pageNum: Int, storeId: String)
    {
        baseScope.launchWhenCreated {
            val res = api { messageListSRequest(messageType, pageNum, storeId) }
            // messageType, pageNum and storeId pass through unchanged. The page of messages goes
            // to MessageListView.onDataList.
            if (res.isSuccess && v is MessageListView) (v as MessageListView).onDataList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun messageRead(messageType: Int)
    {
        baseScope.launchWhenCreated {
            val res = api { messageReadRequest(messageType) }
            // A null result reaches onData as an empty string.
            if (res.isSuccess && v is IBaseDataView) (v as IBaseDataView).onData(res.result ?: "")
            else v.onFailed(res.e, res.code)
        }
    }

    fun messageReadAll()
    {
        baseScope.launchWhenCreated {
            val res = api { messageReadAllRequest() }
            // The raw result goes to IBaseDataIntView.onData.
            if (res.isSuccess && v is IBaseDataIntView) (v as IBaseDataIntView).onData(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    //未读消息数: the unread counts of all message types, summed
    fun messageUnreadCount(callback: (Int) -> Unit)
    {
        baseScope.launchWhenCreated {
            val res = api { messageUnreadCountRequest() }
            // Entries with a null unReadNumer count as 0, and a null list sums to 0. For counts 3,
            // null and 5 the callback gets 8. On failure the callback is not called, so whatever
            // it last set stays as it is.
            if (res.isSuccess) callback(res.result?.sumOf { it.unReadNumer ?: 0 } ?: 0)
        }
    }

    //购买 - 私教课 / 游泳课
    fun homeBLessonList(pageNum: Int)
    {
        baseScope.launchWhenCreated {
            // Private and swim lesson lists both arrive through MBLessonList.onLessonList.
            // homeRecommendList uses onRecommendLessonList on the same interface.
            val res = api { fetchBLessonList(pageNum) }
            if (res.isSuccess && v is MBLessonList) (v as MBLessonList).onLessonList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeSwimBLessonList(pageNum: Int)
    {
        baseScope.launchWhenCreated {
            // Same callback as homeBLessonList, fed from the swim lesson request.
            val res = api { homeSwimBLessonListRequest(pageNum) }
            if (res.isSuccess && v is MBLessonList) (v as MBLessonList).onLessonList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeRecommendList(courseType: Int, pageNum: Int)
    {
        baseScope.launchWhenCreated {
            val res = api { homeRecommendListRequest(courseType, pageNum) }
            // courseType and pageNum pass through unchanged.
            if (res.isSuccess && v is MBLessonList) (v as MBLessonList).onRecommendLessonList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeBCoachDetail(coachId: String)
    {
        baseScope.launchWhenCreated {
            val res = api { fetchBCoachDetail(coachId) }
            // The coach detail and the swim coach detail both reach MCoachDetail.coachDetail.
            if (res.isSuccess && v is MCoachDetail) (v as MCoachDetail).coachDetail(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeSwimCoachDetail(coachId: String)
    {
        baseScope.launchWhenCreated {
            val res = api { homeSwimCoachDetailRequest(coachId) }
            if (res.isSuccess && v is MCoachDetail) (v as MCoachDetail).coachDetail(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeBCLessonList(storeId: String, coachId: String, courseType: Int)
    {
        baseScope.launchWhenCreated {
            val res = api { fetchBCLessonList(storeId, coachId, courseType) }
            // The coach's lessons for this store and courseType go to MCLessonList.onCLessonList.
            if (res.isSuccess && v is MCLessonList) (v as MCLessonList).onCLessonList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    // courseType 4 is a swim lesson, asked of its own endpoint; others go to the coach lesson detail.
    fun homeBCoachLessonDetail(coachId: String, upId: String, priceId: String, storeId: String, courseType: Int)
    {
        baseScope.launchWhenCreated {
            val res = api {
                // For courseType 4, coachId and upId are converted with toLong, which throws
                // NumberFormatException for text that is not a whole number. priceId stays a
                // string, and storeId comes first. Other types pass every id as a string, together
                // with courseType.
                if (courseType == 4) fetchBSwimLessonDetail(storeId, coachId.toLong(), upId.toLong(), priceId)
                else fetchBCoachLessonDetail(storeId, coachId, upId, priceId, courseType)
            }
            // Both kinds of detail reach CLessonDetail.onCLessonDetail.
            if (res.isSuccess && v is CLessonDetail) (v as CLessonDetail).onCLessonDetail(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeGroupLessonDetail(courseId: String, templateId: String, coachId: String)
    {
        baseScope.launchWhenCreated {
            val res = api { homeGroupLessonDetailRequest(courseId, templateId, coachId) }
            // The group lesson detail goes to CGLessonDetail.onCLessonDetail.
            if (res.isSuccess && v is CGLessonDetail) (v as CGLessonDetail).onCLessonDetail(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    //储物柜
    fun homeLockerList(storeId: String)
    {
        baseScope.launchWhenCreated {
            val res = api { homeLockerListRequest(storeId) }
            // The store's locker list goes to LockerListView.onData.
            if (res.isSuccess && v is LockerListView) (v as LockerListView).onData(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun homeLockerArea(areaId: String)
    {
        baseScope.launchWhenCreated {
            val res = api { homeLockerAreaRequest(areaId) }
            // The locker types of one area go to LockerTypeListView.onData.
            if (res.isSuccess && v is LockerTypeListView) (v as LockerTypeListView).onData(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun buyPackLsnList(page: Int)
    {
        baseScope.launchWhenCreated {
            val res = api { buyPackLsnListCall(page) }
            // A null result reaches onPackLsnList as an empty list.
            if (res.isSuccess && v is IBuyPackLsnList) (v as IBuyPackLsnList).onPackLsnList(res.result ?: emptyList())
            else v.onFailed(res.e, res.code)
        }
    }

    fun buyProductStoredCardList(page: Int)
    {
        baseScope.launchWhenCreated {
            val res = api { buyProductStoredCardListCall(page) }
            // A null result reaches onStoredCardList as an empty list.
            if (res.isSuccess && v is IBuyStoredCard) (v as IBuyStoredCard).onStoredCardList(res.result ?: emptyList())
            else v.onFailed(res.e, res.code)
        }
    }

    //私教课预约
    fun coachLessonList(clubId: String = CSLocalRepo.clubId(), storeId: String = CSLocalRepo.curStoreId(), courseType: Int = 2)
    {
        baseScope.launchWhenCreated {
            // clubId and storeId default to the values in CSLocalRepo, read at call time, and
            // courseType defaults to 2.
            val res = api { coachLessonListRequest(clubId, storeId, courseType) }
            if (res.isSuccess && v is LessonCoachList) (v as LessonCoachList).onCoachLesson(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun coachLList(coachId: Long, courseId: Long, memberCourseId: String)
    {
        baseScope.launchWhenCreated {
            // memberCourseId stays a String while coachId and courseId are Longs. The coaches go
            // to LCoachList.onCoachList.
            val res = api { coachLListRequest(coachId, courseId, memberCourseId) }
            if (res.isSuccess && v is LCoachList) (v as LCoachList).onCoachList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun coachUTimeList(coachId: Long, courseId: Long, appointmentTime: String, clubId: String, storeId: String)
    {
        baseScope.launchWhenCreated {
            // The request takes storeId and clubId first, then coachId, courseId and
            // appointmentTime, an order that differs from this method's parameters.
            val res = api { coachUTimeListRequest(storeId, clubId, coachId, courseId, appointmentTime) }
            if (res.isSuccess && v is LUUsedTimeList) (v as LUUsedTimeList).onUUsedTimeList(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    fun coachLessonSubmit(startTime: String, coachId: Long, courseNum: Int, memberCourseId: Long, endTime: String,
                          memberId: String, storeId: String, clubId: String, courseType: Int)
    {
        baseScope.launchWhenCreated {
            // Arguments are reordered for the request: memberId, storeId and clubId first, then
            // memberCourseId, startTime, coachId, courseNum, endTime and courseType. A null result
            // reaches onData as an empty string.
            val res = api { coachLessonSubmitRequest(memberId, storeId, clubId, memberCourseId, startTime, coachId, courseNum, endTime, courseType) }
            if (res.isSuccess && v is IBaseDataView) (v as IBaseDataView).onData(res.result ?: "")
            else v.onFailed(res.e, res.code)
        }
    }

    fun getSubscribeSetup(storeId: String, clubId: String)
    {
        baseScope.launchWhenCreated {
            // The request takes clubId before storeId, the reverse of this method's parameters.
            val res = api { getSubscribeSetupRequest(clubId, storeId) }
            if (res.isSuccess && v is IGetSubscribeSetup) (v as IGetSubscribeSetup).onSubSetup(res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    //团课排队检测
    fun groupCheckQueue(buffer: ReqCourseQueue)
    {
        baseScope.launchWhenCreated {
            // groupCheckQueue and groupLessonCheckQueue send the same kind of ReqCourseQueue to
            // different requests, but both answer through onCheck.
            val res = api { groupCheckQueueRequest(buffer) }
            if (res.isSuccess && v is IBaseDataGroupView) (v as IBaseDataGroupView).onCheck(res.result ?: "")
            else v.onFailed(res.e, res.code)
        }
    }

    fun groupLessonCheckQueue(buffer: ReqCourseQueue)
    {
        baseScope.launchWhenCreated {
            // A null result reaches onCheck as an empty string.
            val res = api { groupLessonCheckQueueRequest(buffer) }
            if (res.isSuccess && v is IBaseDataGroupView) (v as IBaseDataGroupView).onCheck(res.result ?: "")
            else v.onFailed(res.e, res.code)
        }
    }

    // Answers through onPackageCheck, the package booking path.
    fun groupLessonPackageCheckQueue(buffer: ReqCourseQueue)
    {
        baseScope.launchWhenCreated {
            val res = api { groupLesson1CheckQueueRequest(buffer) }
            if (res.isSuccess && v is IBaseDataGroupView) (v as IBaseDataGroupView).onPackageCheck(res.result ?: "")
            else v.onFailed(res.e, res.code)
        }
    }

    fun groupCoachCheckQueue(buffer: ReqCoachCourseQueue)
    {
        baseScope.launchWhenCreated {
            val res = api { groupCoachCheckQueueRequest(buffer) }
            // Unlike the group checks, the coach queue check reports to LCoachList.onCheck, so it
            // needs an LCoachList view rather than an IBaseDataGroupView.
            if (res.isSuccess && v is LCoachList) (v as LCoachList).onCheck(res.result ?: "")
            else v.onFailed(res.e, res.code)
        }
    }

    //团课预约
    fun groupLessonSubmit(startTime: String, endTime: String, courseScheduleId: Long, subscribeType: Int?,
                          memberCourseId: String?, startDate: String?, coachName: String?, maxUserCount: Int?,
                          minUserCount: Int?, roomName: String?, courseName: String?, supportStoreIdsMember: String?,
                          coachId: String?)
    {
        baseScope.launchWhenCreated {
            // Every nullable booking field passes through as given, and courseScheduleId leads the
            // argument list.
            val res = api {
                groupLessonSubmitRequest(courseScheduleId, startTime, endTime, subscribeType, memberCourseId, startDate,
                        coachName, maxUserCount, minUserCount, roomName, courseName, supportStoreIdsMember, coachId)
            }
            // The result is turned into text with toString, whatever its type. A null result
            // becomes an empty string.
            if (res.isSuccess && v is IBaseDataView) (v as IBaseDataView).onData(res.result?.toString() ?: "")
            else v.onFailed(res.e, res.code)
        }
    }

    //团课排队; a failure carrying the queue detail goes to onFailedData
    fun groupLessonSubmitQueue(buffer: ReqCourseQueue)
    {
        baseScope.launchWhenCreated {
            val res = api { groupLessonSubmitQueueRequest(buffer) }
            // Checked in order. A successful reply on an IBaseDataGroupView goes to onData, where
            // !! throws if the reply has no result. A failed reply that still carries a result
            // goes to onFailedData with it. Everything else, including success on another kind of
            // view, goes to onFailed.
            if (v is IBaseDataGroupView && res.isSuccess) (v as IBaseDataGroupView).onData(res.result!!)
            else if (v is IBaseDataGroupView && res.result != null) (v as IBaseDataGroupView).onFailedData(res.e, res.code, res.result)
            else v.onFailed(res.e, res.code)
        }
    }

    //取消排队
    fun groupLessonSubmitQueue(courseSubscribeId: String)
    {
        // This overload shares its name with the queue submit above but takes a String id. Passing
        // courseSubscribeId picks this one, which cancels the queue through its own request.
        baseScope.launchWhenCreated {
            val res = api { cancelGroupLessonQueueRequest(courseSubscribeId) }
            // A null result reaches onDataCancel as an empty string.
            if (res.isSuccess && v is IBaseDataGroupView) (v as IBaseDataGroupView).onDataCancel(res.result ?: "")
            else v.onFailed(res.e, res.code)
        }
    }
}
