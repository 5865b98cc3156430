/*
 * Loads the home tab's data through MainHomePresenter and spreads one home-detail response over
 * the title bar, the store function buttons, the ad banner, the feature blocks, the store-activity
 * banner and a combined recommendation list. onRefresh is the single load entry. It runs from
 * initView, after a location success or failure, after the permission dialog, and when pages
 * opened through launcherBusi return certain result codes. pairLatlng and buffer.storeId hold the
 * coordinates and store that the next onRefresh sends, so they are written before each reload.
 * Presenter callbacks then fill the views, and onSHConfig starts a guide overlay that runs at most
 * once per fragment instance.
 */
package cn.welviren.customer.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.provider.Settings
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.GzPair
import cn.welviren.customer.bean.PackGroupLessonBean
import cn.welviren.customer.bean.common.SHConfigBean
import cn.welviren.customer.bean.home.ActivityCountBean
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.bean.home.GroupLessonBean
import cn.welviren.customer.bean.home.HomeActiveBean
import cn.welviren.customer.bean.home.HomeDetailBean
import cn.welviren.customer.bean.home.LessonACoachBean
import cn.welviren.customer.bean.home.MainHomeBannerBean
import cn.welviren.customer.bean.home.MainHomePageBuffer
import cn.welviren.customer.bean.home.StoreInfoBean
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.bean.small.SmallTopBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.data.run.OutDoorWebActivity
import cn.welviren.customer.ui.data.run.OutdoorRunningActivity
import cn.welviren.customer.ui.home.lesson.LessonCoachList
import cn.welviren.customer.ui.home.tophome.HStoreList
import cn.welviren.customer.ui.home.tophome.ICheckSHConfigView
import cn.welviren.customer.ui.home.tophome.IHomeStoreActivities
import cn.welviren.customer.ui.home.tophome.MHomeDetail
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.home.tophome.SmallTopView
import cn.welviren.customer.ui.mine.setting.MineSettingManagerPresenter
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSRomUtil
import cn.welviren.customer.util.CSStatusBarUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.PermissionUtil
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.dp2px
import cn.welviren.customer.util.loc.CSLocationHelper
import cn.welviren.customer.util.sp2px
import cn.welviren.customer.util.transformer.MainHomeMarketProductTransformer
import cn.welviren.customer.widget.CSTextView
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.bumptech.glide.Glide
import com.to.aboomy.pager2banner.Indicator
import com.to.aboomy.pager2banner.IndicatorView
import im.ashen1.appupgrade.Ashley
import im.ashen1.appupgrade.bean.ClientExtraInfo
import kotlinx.android.synthetic.main.fragment_main_home_page.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 类描述：主页-首页
 */
class FmMainHomePage : BaseKtLazyWithHiddenFragment(),
    MHomeDetail,
    HStoreList,
    LessonCoachList,
    SwipeRefreshLayout.OnRefreshListener,
    SmallTopView,
    ICheckSHConfigView,
    IHomeStoreActivities
{

    // Invoked at the end of onHomeDetail, after all sections are filled; when null, nothing is
    // notified.
    var callbackOnReq: IMainHomeFragmentPreparedCallback? = null

    // Set on the first executeNewbieGuide call, so later config callbacks in this fragment
    // instance do not schedule the guide again.
    private var isLaunchedGuide = false    //是否启动引导， 一次

    private var isLoaded = false

    // Latitude goes in first and longitude in second; both stay 0.0 until a location succeeds, and
    // onRefresh passes second before first to homeDetail.
    private val pairLatlng = GzPair(0.0, 0.0)
    // buffer.storeId is the store id that onRefresh requests; it is -1 when no store is saved
    // locally, and null becomes "0" in the request.
    private val buffer = MainHomePageBuffer()

    internal val presenter: MainHomePresenter = MainHomePresenter()

    // Built lazily; setupAdBanner attaches it only when one particular ad id appears among the
    // banners.
    internal val mineAccountPresenter: MineSettingManagerPresenter by lazy(FmMainHomePageMineAccountPresenter2)

    // The list is shared with StoreActivitiesAdapter; onStoreActivities refills it in place before
    // a new adapter is built around it.
    private val dataStoreActivities = arrayListOf<HomeActiveBean>()

    //GPS 启停回调 launcher
    private val launcherGpsEnable =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK from the system location settings restarts the location flow; any
                // other result leaves the page as it is.
                isLoaded = false
                setupLoc()
            }
        }


    // Shared launcher for pages opened from the home screen; the result code they return decides
    // whether and how the page reloads.
    internal val launcherBusi = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when (result.resultCode) {
            // Code 1000 carries a ClubStoreBean under "storeInfo"; its store becomes the one
            // requested, and a non-empty member id replaces the saved business user id before
            // reloading.
            1000 -> {
                //切换俱乐部
                val storeInfo = result.data?.getParcelableExtra<ClubStoreBean>("storeInfo")
                // A missing extra leaves storeId null, so the next request sends "0" as the store
                // id.
                buffer.storeId = storeInfo?.storeId
                val memberId = storeInfo?.memberId
                if (!memberId.isNullOrEmpty()) {
                    CSLocalRepo.put(CSLocalRepo.KEY_USER_ID_BUSI, memberId)
                }
                onRefresh()
            }

            // Codes 1001 and 80007 reload with the current store; any other code, including a
            // cancel, triggers nothing.
            1001 -> {
                //刷新首页
                onRefresh()
            }

            80007 -> {
                onRefresh()
            }
        }
    }

    companion object {
        fun instance() = FmMainHomePage()
    }

    override fun layoutResId(): Int = R.layout.fragment_main_home_page

    override fun data() {}

    // attach runs first so presenter callbacks reach this view. onRefresh loads at once with 0,0
    // coordinates, and setupLoc can cause a second load once a location or a refusal arrives.
    override fun initView() {
        presenter.attach(this)
        setupInitView()
        onRefresh()

        setupLoc()
    }


    //set up view
    private fun setupInitView() {
        // curStoreId is a string: empty maps to -1, otherwise it is parsed with toLong.
        buffer.storeId = if (CSLocalRepo.curStoreId().isEmpty()) -1 else CSLocalRepo.curStoreId().toLong()

        fmhp_refresh_layout.setOnRefreshListener(this)
        // Banner heights follow screen width minus side padding. For example, 1080px wide at 3x
        // density gives dp2px(24)=72, and (1080-72)*0.284 ≈ 286px.
        fmhp_ads_banner_container.updateLayoutParams<ViewGroup.LayoutParams> {
            height = ((resources.displayMetrics.widthPixels - requireContext().dp2px(24F)) * 0.284).toInt()
        }
        // Same rule with 44dp of padding: (1080-132)*0.257 = 243.6, truncated to 243px.
        fmhp_store_activities_banner.updateLayoutParams<ViewGroup.LayoutParams> {
            height = ((resources.displayMetrics.widthPixels - requireContext().dp2px(44F)) * 0.257).toInt()
        }
        // Returning true consumes the long press, so it is not followed by the click that opens
        // club detail.
        fmhp_title_club_logo.setOnLongClickListener {
            true
        }
    }

    //request location
    @SuppressLint("CheckResult")
    private fun reqLocation() {
        // One-shot location request. Both the success and the failure path end in onRefresh, with
        // isLoaded reset first.
        CSLocationHelper.with(this)
            .once()
            .doOnSuccess {
                // The result exposes lat and lnt. They are cached in pairLatlng and saved as
                // floats, and a null value is saved as 0.
                pairLatlng.first = it.lat
                pairLatlng.second = it.lnt
                CSLogger.e(this, "CSLocationHelper doOnSuccess lat:${pairLatlng.first}  lng:${pairLatlng.second}")
                CSLocalRepo.setLatLongTude(pairLatlng.first?.toFloat() ?: 0F, pairLatlng.second?.toFloat() ?: 0F)
                isLoaded = false
                onRefresh()
            }
            .doOnFailed { error, code ->
                CSLogger.e(this, "CSLocationHelper doOnFailed e: $error")
                // Code -3 offers a dialog that opens system location settings, whose return goes
                // through launcherGpsEnable. Code -2 stores the refusal, so setupLoc skips asking
                // later. Other codes are only logged.
                when (code) {
                    -3 -> {
                        //GPS 未开启
                        CSDialogStandard.with()
                            .message(rstr(R.string.login_open_register_permission_location_tip))
                            .bleft("取消") { it, _, _ -> it.dismiss() }
                            .bright("设置") { it, _, _ ->
                                it.dismiss()
                                launcherGpsEnable.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            }
                            .show(requireActivity().supportFragmentManager)
                    }

                    -2 -> {
                        //拒绝定位权限
                        CSLocalRepo.put(CSLocalRepo.KEY_SP_REJECT_LOCATION_PERMISSION, true)
                    }
                }

                // The page reloads even on failure, so it still shows data for the coordinates
                // already held.
                isLoaded = false
                onRefresh()
            }
            .start()
    }

    //set up location
    private fun setupLoc() {
        // A stored refusal skips both the dialog and the location request; the page loads without
        // new coordinates.
        val flagLoc = CSLocalRepo.get<Boolean>(CSLocalRepo.KEY_SP_REJECT_LOCATION_PERMISSION)
        if (flagLoc == true) {
            onRefresh()
            return
        }
        // Without fine-location permission, a dialog explains the request first. "拒绝" stores the
        // refusal permanently and reloads, and "同意" goes straight to reqLocation.
        if (!PermissionUtil.checkPermissions(requireContext(), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))) {
            CSDialogStandard.with().message("为了方便定位到附近门店, 需要申请定位权限")
                .title("提示")
                .bleft("拒绝") { it, _, _ ->
                    CSLocalRepo.put(CSLocalRepo.KEY_SP_REJECT_LOCATION_PERMISSION, true)
                    onRefresh()
                    it.dismiss()
                }
                .bright("同意") { it, _, _ ->
                    reqLocation()
                    it.dismiss()
                }
                .show(childFragmentManager)
        } else {
            reqLocation()
        }
    }

    //set up title
    private fun setupTitle(storeInfo: StoreInfoBean?) {
        // Each present field of the store info is saved to CSLocalRepo. A store id also becomes
        // buffer.storeId, so later refreshes target that store.
        storeInfo?.clubId?.let { clubId ->
            CSLocalRepo.setupClub(clubId, storeInfo.clubName ?: "", storeInfo.clubLogo ?: "")
        }
        storeInfo?.storeId?.let { storeId ->
            buffer.storeId = storeId
            CSLocalRepo.setStore(storeInfo.storeName ?: "", storeId.toString())
        }
        storeInfo?.address?.let {
            CSLocalRepo.setAddress(it)
        }
        // Unlike the fields above, the coordinates are written even when missing, as 0.
        CSLocalRepo.setLatLng(storeInfo?.latitude?.toFloat() ?: 0F, storeInfo?.longitude?.toFloat() ?: 0F)
        CSLogger.e(this, "CSLocalRepo.clubId: ${CSLocalRepo.clubId()}")
        CSImageLoader.display(
            fmhp_title_club_logo,
            Uri.parse(storeInfo?.clubLogo ?: ""),
            R.drawable.shape_oval_solid_eeeeee,
            true,
            false,
            0,
            true,
            false
        )
        fmhp_title_club_name.text = storeInfo?.storeName ?: ""

        //在店人数
        val instoreText = SpannableStringBuilder()
        instoreText.append(rstr(R.string.main_fm_home_page_instore_count))
        // Only the count gets the 10sp size span. The prefix string and the unit keep the view's
        // own text size, for example prefix + "12" + unit.
        val countText = SpannableString((storeInfo?.currStoreMemberCount ?: 0).toString())
        countText.setSpan(
            AbsoluteSizeSpan(requireContext().sp2px(10f)),
            0,
            countText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        instoreText.append(countText)
        instoreText.append(rstr(R.string.unit_person))
        fmhp_title_instore_count.text = instoreText

        //跳门店列表
        fmhp_title_club_name.setOnClickListener {
            launcherBusi.launch(HomeStoreListActivity.obtain(requireContext()))
        }

        //跳俱乐部详情
        fmhp_title_club_logo.setOnClickListener {
            launcherBusi.launch(HomeClubDetailActivity.obtain(requireContext()))
        }

        //在店用户列表
        fmhp_title_instore_count.setOnClickListener {
            // A zero or missing count shows a toast instead of opening the in-store list.
            val instoreCount = storeInfo?.currStoreMemberCount ?: 0
            if (instoreCount <= 0) {
                CSToast.t(requireContext(), "暂无在店用户")
                return@setOnClickListener
            }
            launcherBusi.launch(MainStoreOnlineListActivity.obtain(requireContext()))
        }

        //消息
        fmhp_title_message.setOnClickListener {
            launcherBusi.launch(MainMessageListActivity.obtain(requireContext()))
        }

        //二维码
        fmhp_title_qrcode.setOnClickListener {
            "${Constants.BASE_DOMAIN_H5}qradmit/index.html?clubId=${CSLocalRepo.clubId()}&memberId=${CSLocalRepo.userIdBusi()}&source=1&token=${CSLocalRepo.tokenAccess()}".let {
                launcherBusi.launch(
                    ComWebActivity.obtain(requireContext(), it, "开门码")
                )
            }
        }

        // The QR icon is visible only when the presenter reports the feature as enabled; otherwise
        // it is GONE.
        presenter.checkQrcodeInIsEnable {
            fmhp_title_qrcode.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    //check card is hold
    internal suspend fun checkMshipCardEnable(directBuy: Boolean = true): Boolean {
        loading()
        val flagEnable = presenter.checkAvailableCard(
            CSLocalRepo.curStoreId(),
            CSLocalRepo.userIdBusi()
        )
        loadingHide()
        if (!flagEnable) {
            if (directBuy) showDialogNeedBuyMembershipCard() else startActivity(MainBuyActivity.obtain(requireContext(), MainBuyType.MSHIPCARD))
            return false
        }
        return true
    }

    //set up function
    private fun setupStoreFunc() {
        //买卡
        fmhp_store_func_buy.setOnClickListener { commonCorScope.launch { setupStoreFuncBuyMembershipCard() } }
        //约教练
        fmhp_store_func_reserve_coachlsn.setOnClickListener { commonCorScope.launch { setupStoreFuncCoachLessons() } }
        //约团课
        fmhp_store_func_reserve_grouplsn.setOnClickListener { commonCorScope.launch { setupStoreFuncLaunchGroupList() } }
        //请假
        fmhp_store_func_leave.setOnClickListener { commonCorScope.launch { setupStoreFuncLeave() } }
    }

    //set up banner
    private fun setupAdBanner(bannerData: ArrayList<MainHomeBannerBean>) {
        // An empty list gets one default tips entry, so the carousel has at least one page. This
        // mutates the copy that onHomeDetail passes in.
        if (bannerData.isEmpty()) {
            bannerData.add(
                MainHomeBannerBean(
                    0,
                    "https://h5.app.example/protocolFiles/img/tips.jpg",
                    "App使用小贴士",
                    "https://h5.app.example/protocolFiles/banner.html"
                )
            )
        }
        fmhp_ads_banner_container.visibility = if (bannerData.isEmpty()) View.GONE else View.VISIBLE

        // Only a banner with this memberAdId causes mineAccountPresenter to be created and
        // attached.
        val isFindCarUsa = bannerData.find { it.memberAdId == "1390496521899872256" }
        if (isFindCarUsa != null) {
            mineAccountPresenter.attach(this)
        }
        // Each call builds a new indicator and adapter, replacing those from the previous load.
        fmhp_ads_banner.setIndicator(obtainIndicator())
        fmhp_ads_banner.setAutoPlay(true)
        fmhp_ads_banner.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        fmhp_ads_banner.setPagerScrollDuration(800L)
        fmhp_ads_banner.setAdapter(AdBannerAdapter(bannerData, this, requireContext()))
    }


    //functional service and coins
    private fun setupFeatureService(b: HomeDetailBean?) {
        //领体验卡
        fmhp_gift_card.setOnClickListener {
            // The freeCard value captured from this response decides the target: 80100 shows the
            // buy dialog, and 80101 opens Constants.freeCard in a web page. Any other value,
            // including null, opens MainOverlordActivity with the value (0 when null) as
            // "feedCard".
            when (b?.freeCard) {
                80100L -> showDialogNeedBuyMembershipCard()
                80101L -> startActivity(
                    Intent(context, ComWebActivity::class.java)
                        .putExtra("adsTitle", "霸王卡")
                        .putExtra("adsUrl", Constants.freeCard)
                )
                else -> launcherBusi.launch(
                    MainOverlordActivity.obtain(requireContext())
                        .putExtra("feedCard", b?.freeCard ?: 0L)
                )
            }
        }
        //赚取金币
        tmp_block34.setOnClickListener {
            launcherBusi.launch(MainCoinCenterActivity.obtain(requireContext()))
        }
        Glide.with(this)
            .asGif()
            .load(R.mipmap.icon_main_home_page_feature_serivce_coin)
            .into(fmhp_coin_anim)
        //进入商城
        tmp_block37.setOnClickListener {
            startActivity(LddSmallActivity.obtain(requireContext()).putExtra("adsUrl", Constants.mallHome))
        }

        // Requests the mall products; the response arrives in onData.
        presenter.homeSmallTop()
    }


    //set up activies banner
    private fun setupStoreActivities() {
        // obtainIndicator returns an IndicatorView, which is passed here as an Indicator.
        fmhp_store_activities_banner.setIndicator(obtainIndicator() as Indicator)
        fmhp_store_activities_banner.setAutoPlay(true)
        fmhp_store_activities_banner.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        fmhp_store_activities_banner.setPagerScrollDuration(800L)
        fmhp_store_activities_banner.setAdapter(StoreActivitiesAdapter(this, requireContext(), dataStoreActivities))
    }


    //set up recommend list
    private fun setupRecommendList(
        groups: ArrayList<GroupLessonBean>,
        coachlsn: ArrayList<CoachLessonBean>,
        packlsn: ArrayList<PackGroupLessonBean>,
        swimcoachlsn: ArrayList<CoachLessonBean>
    ) {
        // Isolated view types keep equal type numbers from different child adapters from sharing
        // view holders. Sections are added in the order group, coach, swim coach, pack, and an
        // empty list adds nothing.
        val finalAdapter = ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build())

        var mAdapter: RecyclerView.Adapter<*>
        //团课
        if (groups.isNotEmpty()) {
            mAdapter = RecommendGroupAdapter(groups, requireContext())
            finalAdapter.addAdapter(mAdapter)
        }

        //私教
        if (coachlsn.isNotEmpty()) {
            mAdapter = RecommendCoachAdapter(coachlsn, requireContext())
            finalAdapter.addAdapter(mAdapter)
        }

        //游泳教练
        if (swimcoachlsn.isNotEmpty()) {
            mAdapter = RecommendSwimCoachAdapter(swimcoachlsn, requireContext(), LsnType.SWIMCOACH)
            finalAdapter.addAdapter(mAdapter)
        }
        //课程包
        if (packlsn.isNotEmpty()) {
            mAdapter = RecommendPackAdapter(packlsn, requireContext())
            finalAdapter.addAdapter(mAdapter)
        }

        fmhp_recommend_list.layoutManager = LinearLayoutManager(requireContext())
        fmhp_recommend_list.adapter = finalAdapter
    }

    // Stops the loading indicators and fills the sections in order. Store activities and the guide
    // config are requested here but arrive later through callbacks, and callbackOnReq fires last.
    override fun onHomeDetail(b: HomeDetailBean?) {
        loadingHide()
        fmhp_refresh_layout.isRefreshing = false

        //reset app upgrade info
        val userId = CSLocalRepo.userIdPlatform()
        // The current platform user id is given to the app-upgrade client after every load, so it
        // follows account changes.
        Ashley.setupClientInfo(ClientExtraInfo(userId))
        // set up title
        setupTitle(b?.storeInfo)

        // set up function
        setupStoreFunc()

        // set up banner
        setupAdBanner(ArrayList(b?.banners ?: emptyList()))

        // set up feature
        setupFeatureService(b)

        //set stores activities
        presenter.storeActivities()

        // set up recommend
        setupRecommendList(
            ArrayList(b?.groups ?: emptyList()),
            ArrayList(b?.coachs ?: emptyList()),
            ArrayList(b?.coursePackage ?: emptyList()),
            ArrayList(b?.swimingCourse ?: emptyList())
        )

        //检测引导
        presenter.checkLddSHConfig()

        callbackOnReq?.onPrepared()
    }

    //俱乐部切换
    override fun onList(b: MutableList<ClubStoreBean>?) {
        // A null list is ignored, and a list with one entry leaves the saved id unchanged. With
        // several entries, the member id of the entry matching buffer.storeId is saved, or an
        // empty string if that entry has none.
        if (b == null) {
            return
        }
        if (b.size > 1) {
            b.find { it.storeId == buffer.storeId }?.let {
                CSLocalRepo.put(CSLocalRepo.KEY_USER_ID_BUSI, it.memberId ?: "")
            }
        }
    }

    //预约私教课 可预约列表
    override fun onCoachLesson(b: List<LessonACoachBean>?) {
        // The lesson list passed in is not read; the appointment page loads its own data.
        launcherBusi.launch(MainAppointCurseActivity.obtain(requireContext()))
    }

    // Stops both loading indicators. Code 80100 shows the buy-card dialog, and any other code
    // shows the error message as a toast.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        fmhp_refresh_layout.isRefreshing = false
        when (code) {
            80100 -> {
                showDialogNeedBuyMembershipCard()
            }
            else -> CSToast.t(requireContext(), e.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location helper, so no location request outlives the fragment.
        CSLocationHelper.stopAndClose()
    }

    //需要购买会籍卡
    private fun showDialogNeedBuyMembershipCard() {
        CSDialogStandard.with()
            .message("您无有效会籍卡，请先购买会籍卡")
            .center()
            .title("温馨提示")
            .bleft(rstr(R.string.btn_cancel)) { it, _, _ -> it.dismiss() }
            .bright("购买会籍卡") { it, _, _ ->
                it.dismiss()
                startActivity(MainBuyActivity.obtain(requireContext(), MainBuyType.MSHIPCARD))
            }
            .show(requireActivity().supportFragmentManager)
    }

    // Each call returns a new indicator. #80FFFFFF is white at about 50% alpha for the other dots,
    // and -1 is opaque white for the selected dot.
    private fun obtainIndicator() = IndicatorView(context)
        .setIndicatorColor(Color.parseColor("#80FFFFFF"))
        .setIndicatorRadius(2.5F)
        .setIndicatorRatio(1.0F)
        .setIndicatorSelectedRadius(2.5F)
        .setIndicatorSelectedRatio(1.8F)
        .setIndicatorSelectorColor(-1)
        .setIndicatorStyle(3)
        .setIndicatorSpacing(5.0F)
        .apply {
            // The changed params must be set back with setParams to take effect; the bottom margin
            // becomes 2dp.
            val indicatorParams = params
            indicatorParams.bottomMargin = requireContext().dp2px(2F)
            setParams(indicatorParams)
        }

    override fun onRefresh() {
        loading()
        // Longitude is passed first and latitude second; a null store id is sent as "0".
        presenter.homeDetail(pairLatlng.second, pairLatlng.first, (buffer.storeId ?: 0L).toString())
        presenter.homeClubSList()

        // The unread count is requested 400ms after the other loads, inside a coroutine.
        commonCorScope.launch {
            delay(400L)
            presenter.messageUnreadCount(MessageUnreadCountCallback(this@FmMainHomePage))
        }
    }

    // thirdGdAuth 0 or 1 opens the native running page with that value. 2 opens the web page,
    // whose URL is built from the auth state and authGdCoin. Any other value shows a toast.
    internal fun executeBannerGudongClickEvent(b: MineSettingManagerBean?) {
        if (b == null) {
            return
        }
        when (b.thirdGdAuth) {
            0, 1 -> {
                startActivity(Intent(context, OutdoorRunningActivity::class.java).putExtra("thirdGdAuth", b.thirdGdAuth))
            }
            2 -> context?.startActivity(
                OutDoorWebActivity.obtain(requireContext())
                    .putExtra("adsTitle", "户外跑")
                    .putExtra("adsUrl", Constants.getOutdoorRunUrl(b.thirdGdAuth.toString(), b.authGdCoin.toString()))
                    .putExtra("outThirdGdAuth", true)
            )
            else -> {
                CSToast.t(requireContext(), "活动暂未开启")
            }
        }
    }

    /**
     * 执行新手引导
     */
    private fun executeNewbieGuide() {
        // The guard makes the guide run at most once per fragment instance, even if onSHConfig
        // fires on every refresh.
        if (isLaunchedGuide) {
            return
        }
        isLaunchedGuide = true
        // The block runs 200ms later and reads the on-screen positions of the blocks at that
        // moment.
        fmhp_content_scroller.postDelayed({
            var ofst = 0
            // For the listed ROM types, including OTHER, the status bar height is subtracted from
            // every y value; other ROMs keep an offset of 0.
            when (CSRomUtil.checkRom()) {
                CSRomUtil.CSRom.MIUI, CSRomUtil.CSRom.EMUI, CSRomUtil.CSRom.OPPO, CSRomUtil.CSRom.OTHER -> {
                    ofst = CSStatusBarUtil.statusBarHeight(requireContext())
                }
                else -> {}
            }
            //block_0
            val rectF1: RectF
            val locTmp0 = IntArray(2)
            tmp_block0.getLocationInWindow(locTmp0)
            // The first highlight reaches 58dp above tmp_block0. For example, y=600, a 72px status
            // bar and dp2px(58)=174 at 3x give top=354 and bottom=528+height.
            locTmp0[1].apply {
                rectF1 = RectF(
                    locTmp0[0].toFloat(),
                    toFloat() - ofst - requireContext().dp2px(58f),
                    locTmp0[0].toFloat() + tmp_block0.width,
                    toFloat() - ofst + tmp_block0.height
                )
            }

            //fmhp_gift_card
            val rectF2: RectF
            val locTmp1 = IntArray(2)
            fmhp_gift_card.getLocationInWindow(locTmp1)
            locTmp1[0].apply {
                rectF2 = RectF(
                    toFloat(),
                    locTmp1[1].toFloat() - ofst,
                    toFloat() + fmhp_gift_card.width,
                    locTmp1[1].toFloat() + fmhp_gift_card.height - ofst
                )
            }

            //tmp_block34
            val rectF3: RectF
            val locTmp2 = IntArray(2)
            tmp_block34_container.getLocationInWindow(locTmp2)
            locTmp2[0].apply {
                rectF3 = RectF(
                    toFloat(),
                    locTmp2[1].toFloat() - ofst,
                    toFloat() + tmp_block34_container.width,
                    locTmp2[1].toFloat() + tmp_block34_container.height - ofst
                )
            }


            // With alwaysShow(false) and the class name as the label, the guide library skips the
            // guide once it has been shown for that label. The three pages highlight the
            // rectangles in order.
            NewbieGuide.with(this)
                .setLabel(this.javaClass.simpleName)
                .alwaysShow(false)
                .addGuidePage(
                    GuidePage.newInstance()
                        .addHighLight(
                            rectF1,
                            HighLight.Shape.ROUND_RECTANGLE,
                            requireContext().dp2px(8f),
                            RelativeGuide(
                                R.layout.block_layout_guide_page_2109_1,
                                Gravity.BOTTOM,
                                requireContext().dp2px(10f)
                            )
                        )
                )
                .addGuidePage(
                    GuidePage.newInstance()
                        .addHighLight(
                            rectF2,
                            HighLight.Shape.ROUND_RECTANGLE,
                            requireContext().dp2px(8f),
                            RelativeGuide(
                                R.layout.block_layout_guide_page_2109_2,
                                Gravity.TOP,
                                requireContext().dp2px(10f)
                            )
                        )
                )
                .addGuidePage(
                    GuidePage.newInstance()
                        .addHighLight(
                            rectF3,
                            HighLight.Shape.ROUND_RECTANGLE,
                            requireContext().dp2px(8f)
                        )
                        .setLayoutRes(R.layout.block_layout_guide_page_2109_3)
                        .setOnLayoutInflatedListener { view, _ ->
                            val tvContent = view.findViewById<CSTextView>(R.id.bl_guide_page_content)
                            // The text is placed relative to rectF3: 60dp above its top and 70dp
                            // left of its left edge. At 3x density, a top of 900 gives a top
                            // margin of 720.
                            val params = tvContent.layoutParams as ViewGroup.MarginLayoutParams
                            params.topMargin = rectF3.top.toInt() - requireContext().dp2px(60f)
                            params.leftMargin = rectF3.left.toInt() - requireContext().dp2px(70f)
                            tvContent.layoutParams = params
                        }
                )
                .show()
        }, 200)
    }

    //活动图banner
    override fun onStoreActivities(b: List<HomeActiveBean>) {
        // The list is refilled in place because the adapter built below keeps a reference to it.
        if (dataStoreActivities.isNotEmpty()) {
            dataStoreActivities.clear()
        }
        dataStoreActivities.addAll(b)
        // The container is hidden for an empty list, but the adapter is still rebuilt.
        if (dataStoreActivities.isEmpty()) {
            fmhp_store_activities_banner_container.visibility = View.GONE
        } else {
            fmhp_store_activities_banner_container.visibility = View.VISIBLE
        }
        setupStoreActivities()
    }

    //active count
    override fun onActivityCount(b: ActivityCountBean?) {}

    //feature small top
    override fun onData(b: SmallTopBean?) {
        // Null or empty products show the placeholder cover and skip the carousel setup.
        val products = ArrayList(b?.products ?: emptyList())
        if (products.isEmpty()) {
            fmhp_market_recommend_def_cover.visibility = View.VISIBLE
            fmhp_market_recommend_list.visibility = View.GONE
            return
        }
        fmhp_market_recommend_def_cover.visibility = View.GONE
        fmhp_market_recommend_list.visibility = View.VISIBLE
        fmhp_market_recommend_list.setOrientation(ViewPager2.ORIENTATION_VERTICAL)
        fmhp_market_recommend_list.setAutoPlay(true)
        fmhp_market_recommend_list.setPagerScrollDuration(1000L)
        fmhp_market_recommend_list.addPageTransformer(MainHomeMarketProductTransformer())
        fmhp_market_recommend_list.setAdapter(MarketRecommendAdapter(products, this, requireContext()))
    }

    //config loaded, run newbie guide
    override fun onSHConfig(b: SHConfigBean?) {
        // Any config response, even null, starts the guide; isLaunchedGuide limits it to one run.
        executeNewbieGuide()
    }
}
