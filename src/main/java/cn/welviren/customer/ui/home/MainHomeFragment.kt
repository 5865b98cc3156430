package cn.welviren.customer.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.MapRouteBean
import cn.welviren.customer.bean.PackGroupLessonBean
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.bean.TabStyleBean
import cn.welviren.customer.bean.common.SHConfigBean
import cn.welviren.customer.bean.home.ActivityCountBean
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.bean.home.GroupLessonBean
import cn.welviren.customer.bean.home.HomeActiveBean
import cn.welviren.customer.bean.home.HomeDetailBean
import cn.welviren.customer.bean.home.LessonACoachBean
import cn.welviren.customer.bean.home.MainHomeBannerBean
import cn.welviren.customer.bean.home.MainHomeSmallBean
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.bean.home.MessageHomeBean
import cn.welviren.customer.bean.home.StoreInfoBean
import cn.welviren.customer.bean.mar.MarathonKingInfoBean
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.bean.small.SmallTopBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.activity.UserMarathonActyActivity
import cn.welviren.customer.ui.data.run.OutDoorWebActivity
import cn.welviren.customer.ui.data.run.OutdoorRunningActivity
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.MshipCardList
import cn.welviren.customer.ui.home.lesson.LessonCoachList
import cn.welviren.customer.ui.home.message.MessageHomeView
import cn.welviren.customer.ui.home.tophome.HStoreList
import cn.welviren.customer.ui.home.tophome.ICheckSHConfigView
import cn.welviren.customer.ui.home.tophome.MHomeDetail
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.home.tophome.SmallTopView
import cn.welviren.customer.ui.login.IBaseDataIntView
import cn.welviren.customer.ui.mine.setting.MineSettingManagerPresenter
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSStatusBarUtil
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.IUserMarathonInfo
import cn.welviren.customer.util.bindViewPager2
import cn.welviren.customer.util.init
import cn.welviren.customer.util.dialog.CSDialogList4Bottom
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.loc.CSLocationHelper
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.refresh.CSRefreshLayout
import com.amap.api.maps2d.model.LatLng
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 首页
 */
class MainHomeFragment : BaseKtLazyWithHiddenFragment(),
        View.OnClickListener,
        OnRefreshListener,
        MHomeDetail,
        MshipCardList,
        IBaseDataIntView,
        SmallTopView,
        HStoreList,
        LessonCoachList,
        ICheckSHConfigView,
        IUserMarathonInfo,
        MessageHomeView {

    /**
     * Set from outside before onData(Int) runs. It selects the action: 0 buys a membership card, 1
     * books a coach lesson, 2 books a group lesson, 3 asks for leave.
     */
    var busiPos = 0
    private val banners = ArrayList<MainHomeBannerBean>()
    private val bannersA = ArrayList<HomeActiveBean>()
    val smallPs = ArrayList<MainHomeSmallBean>()
    /**
     * Invoked at the end of every home detail response that is not null.
     */
    var callbackOnReq: IMainHomeFragmentPreparedCallback? = null
    var homePresenter: MainHomePresenter? = null
    private var fragments = ArrayList<BaseFragmentWrapper>()
    /**
     * 0 is group lessons, 1 is coach lessons and 2 is lesson packages. It is set from the selected
     * tab's title and read when "more lessons" is clicked.
     */
    private var commendType = 0
    private var titleData = ArrayList<String>()
    /**
     * Taken from currStoreMemberCount, with null read as 0. A value of 0 or below shows a toast
     * instead of opening the online list.
     */
    private var onLineNum = 0
    private var memberCardPresenter: MemberCardPresenter? = null
    /**
     * Keeps the guide to one run per fragment instance, although onSHConfig fires after every home
     * detail load.
     */
    private var isLaunchedGuide = false
    /**
     * Stays 0.0 until the first location fix succeeds, so requests sent before that carry 0.0
     * coordinates.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var storeLatitude = 0.0
    private var storeLongitude = 0.0

    internal val mineAccountPresenter: MineSettingManagerPresenter by lazy {
        MineSettingManagerPresenter()
    }

    /**
     * -1 means no current store, and onRefresh then sends an empty store id. It is updated from
     * local storage, from the store picker and from each home detail.
     */
    var storeId = -1L
    /**
     * 80101 opens the free-card web page and 80100 prompts to buy a membership card. Any other
     * value is passed to MainOverlordActivity as "feedCard".
     */
    private var feedCard: Long? = 0L
    private var address = ""
    private var activityName = ""

    /**
     * 切换门店  位置点击需要刷新
     */
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        CSLogger.e(this, "change store data refresh code is ")
        when (it.resultCode) {
            1001 -> {
                data()
            }
            Activity.RESULT_OK -> {
                initLoc()
            }
            1000 -> {
                // A missing storeInfo leaves storeId at 0, not -1, so the next homeDetail sends
                // "0" rather than an empty id.
                val storeInfo = it.data?.getParcelableExtra<ClubStoreBean>("storeInfo")
                storeId = storeInfo?.storeId ?: 0L
                // Only a non-empty memberId is written, so an empty one never overwrites the
                // member id already stored.
                if (!storeInfo?.memberId.isNullOrEmpty()) {
                    CSLocalRepo.put(CSLocalRepo.KEY_USER_ID_BUSI, storeInfo?.memberId ?: "")
                }
                CSLogger.e(this, "change store data refresh storeId-> $storeId")
                // Only the home detail is reloaded for the new store; the mall, store list and
                // message requests are not reissued here.
                homePresenter?.homeDetail(longitude, latitude, storeId.toString())
            }
            else -> {
                CSLogger.e(this, "change store data refresh resulr code is ->${it.resultCode}")
            }
        }
    }

    companion object {
        fun instance(): MainHomeFragment {
            val fragment = MainHomeFragment()
            fragment.arguments = Bundle.EMPTY
            return fragment
        }
    }

    override fun layoutResId() = R.layout.fragment_main_home

    override fun initView() {
        homePresenter = MainHomePresenter()
        homePresenter?.attach(this)
        memberCardPresenter = MemberCardPresenter()
        memberCardPresenter?.attach(this)
        // An empty stored id maps to -1. A non-numeric stored id makes toLong() throw
        // NumberFormatException.
        storeId = if (CSLocalRepo.curStoreId().isEmpty()) -1L else CSLocalRepo.curStoreId().toLong()
        val refresh = requireView().findViewById<CSRefreshLayout>(R.id.mh_refresh_list)
        // The first request runs before location is known and uses 0.0 coordinates. initLoc()
        // reloads on success with the real fix.
        onRefresh(refresh)
        initClickLisener()
        loading()
        // Fetched only here, not on pull-to-refresh.
        homePresenter?.homeActivityCount()
        initLoc()
    }

    private fun initLoc() {
        // One fix only. Null coordinates become 0.0 and are saved locally before the page reloads.
        CSLocationHelper.with(this).once().doOnSuccess {
            longitude = it.lnt ?: 0.0
            latitude = it.lat ?: 0.0
            CSLocalRepo.setLatLongTude(latitude.toFloat(), longitude.toFloat())
            data()
        }.doOnFailed { throwable: Throwable, i: Int ->
            CSLogger.e(this, "CSLocationHelper doOnFailed e: $throwable")
            // Only failure code -3 offers the settings dialog; every other failure is only logged.
            // Returning from settings with RESULT_OK runs initLoc() again.
            if (i == -3) {
                val with = CSDialogStandard.with().message(rstr(R.string.login_open_register_permission_location_tip)).bleft("取消") { fragment, i, s ->
                    fragment.dismiss()
                }.bright("设置") { fragment, i, s ->
                    fragment.dismiss()
                    launcher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                with.show(requireActivity().supportFragmentManager)
            }
        }.start()
    }


    override fun data() {
        val refresh = requireView().findViewById<CSRefreshLayout>(R.id.mh_refresh_list)
        onRefresh(refresh)
    }

    override fun onInvisible() {
        val banner = requireView().findViewById<Banner>(R.id.fmh_banner)
        banner.stopTurning()
    }

    /**
     * A new indicator is built per banner because one view cannot be attached to two parents. With
     * ratio 1 and radius 2.5 each dot is a circle; the selected dot is drawn 1.8 times as wide.
     */
    private fun getIndicator(): IndicatorView {
        val indicatorView = IndicatorView(context)
                .setIndicatorColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorRadius(2.5f)
                .setIndicatorRatio(1f)
                .setIndicatorSelectedRadius(2.5f)
                .setIndicatorSelectedRatio(1.8f)
                .setIndicatorSelectorColor(-0x1)
                .setIndicatorStyle(3)
                .setIndicatorSpacing(5f)

        val lp = indicatorView.params
        // Lifts the dots 2dp above the banner's bottom edge.
        lp.bottomMargin = CSSysUtil.dp2px(requireContext(), 2f)
        indicatorView.params = lp

        return indicatorView
    }

    /**
     * The adapter reads the shared banners list, so onHomeDetail fills that list before calling
     * this.
     */
    private fun setHeaderBanner() {
        requireView().findViewById<Banner>(R.id.fmh_banner)
                .setIndicator(getIndicator())
                .setAutoPlay(true)
                .setOuterPageChangeListener(HeaderBannerPageListener())
                .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                .setPagerScrollDuration(800)
                .setPageMargin(CSSysUtil.dp2px(requireContext(), 8f), CSSysUtil.dp2px(requireContext(), 8f))
                .setAdapter(HeaderBannerAdapter(this, requireContext(), banners))
    }

    private fun setActiveBanner() {
        requireView().findViewById<CSTextView>(R.id.main_store_active_title)
                .visibility = if (bannersA.size == 0) View.GONE else View.VISIBLE
        requireView().findViewById<Banner>(R.id.fmh_banner_store_active)
                .visibility = if (bannersA.size == 0) View.GONE else View.VISIBLE
        requireView().findViewById<Banner>(R.id.fmh_banner_store_active)
                .layoutParams.apply {
            // Height is 0.284 of the width left after 24dp of margins. Example: at 1080px wide and
            // density 3, 24dp is 72px, and (1080 − 72) × 0.284 = 286px.
            height = ((resources.displayMetrics.widthPixels - CSSysUtil.dp2px(requireContext(), 24f)) * 0.284f).toInt()
        }.also {
            requireView().findViewById<Banner>(R.id.fmh_banner_store_active).layoutParams = it
        }
        requireView().findViewById<Banner>(R.id.fmh_banner_store_active)
                .setIndicator(getIndicator())
                .setAutoPlay(true)
                .setOuterPageChangeListener(ActiveBannerPageListener())
                .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                .setPagerScrollDuration(800)
                .setAdapter(ActiveBannerAdapter(this, requireContext(), bannersA))
    }

    /**
     * Each field is written locally only when the server sends it, so a missing clubId or storeId
     * keeps the previous club or store.
     */
    private fun setStoreBusiness(store: StoreInfoBean) {
        /**
         * 1.俱乐部信息
         * 2.门店数据
         * 3.门店营业数据
         */
        if (!store.clubId.isNullOrEmpty()){
            CSLocalRepo.setupClub(store.clubId,store.clubName ?: "",store.clubLogo ?: "")
        }
        CSLogger.e(this,"CSLocalRepo.clubId: " + CSLocalRepo.clubId())
        address = store.address
        CSImageLoader.display(
                requireView().findViewById<CSImageView>(R.id.fmh_club),
                Uri.parse(store.clubLogo ?: ""),
                R.drawable.shape_oval_solid_eeeeee,
                true, false, 0, true
        )

        if (!store.clubName.isNullOrEmpty()) {
            val sb = StringBuilder()
            // Names longer than 16 characters are cut to 16 and followed by "…". A 20-character
            // name shows as 17 characters.
            if ((store.clubName!!).length > 16) {
                sb.append((store.clubName!!).substring(0, 16))
                sb.append("…")
            } else {
                sb.append(store.clubName)
            }
            with(requireView().findViewById<CSTextView>(R.id.fmh_club_name)) {
                text = SpannableString(sb).apply {
                    setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            requireView().findViewById<CSTextView>(R.id.fmh_club_name).compoundDrawablePadding = CSSysUtil.dp2px(requireContext(),5f)
            requireView().findViewById<CSTextView>(R.id.fmh_club_name).setCompoundDrawables(null,null,rdr(R.mipmap.icon_arrow_right_solid),null)
        }

        if (store.storeId != null){
            storeId = store.storeId!!
            CSLocalRepo.setStore(store.storeName ?: "",store.storeId.toString())
        }
        if (store.address != null){
            CSLocalRepo.setAddress(store.address)
        }
        // latitude and longitude are converted without a null check, so both must be present.
        CSLocalRepo.setLatLng(store.latitude.toFloat(),store.longitude.toFloat())
        storeLatitude = store.latitude.toDouble()
        storeLongitude = store.longitude.toDouble()
        requireView().findViewById<CSTextView>(R.id.main_store_location).text = store.getDistanceS(requireContext())
        requireView().findViewById<CSTextView>(R.id.main_store_name).text = CSSCharTool.getSPDoubleStyle(
                SpannableBean().apply {
                    sTypeFace = Typeface.BOLD
                    firstSize = 17f
                    secondSize = 17f
                    firstT = store.storeName ?: ""
                    secondT = " >"
                    firstColor = resColor(R.color.color_0c0c0c)
                    secondColor = resColor(R.color.grey_c5c5c5)
                }
        )
        // Posted because the text layout exists only after measuring. The "more" icon is added
        // only when the last line was ellipsized.
        requireView().findViewById<CSTextView>(R.id.main_store_name).post {
            if (requireView().findViewById<CSTextView>(R.id.main_store_name).layout.getEllipsisCount(requireView().findViewById<CSTextView>(R.id.main_store_name).lineCount - 1) > 0) {
                CSViewUtils.setDrawables(requireView().findViewById<CSTextView>(R.id.main_store_name), 2, R.mipmap.icon_more_f5f5f5)
            }
        }
        CSImageLoader.display(
                requireView().findViewById<CSImageView>(R.id.main_store_image),
                Uri.parse(store.storeAvatar ?: ""),
                R.mipmap.icon_store_default_s,
                false, true, 4
        )

        requireView().findViewById<CSTextView>(R.id.main_store_address).text = store.address
        requireView().findViewById<LinearLayout>(R.id.main_store_top).setBackgroundResource(store.onlineResBg)
        requireView().findViewById<CSTextView>(R.id.main_store_online).text = store.onlineNum
        requireView().findViewById<CSTextView>(R.id.main_store_online).setTextColor(store.onlineNumC)
        onLineNum = store.currStoreMemberCount ?: 0

        CSViewUtils.setDrawables(requireView().findViewById<CSTextView>(R.id.main_store_online), 2, store.onlineMore)
        store.setRunStatus(requireView().findViewById<CSTextView>(R.id.main_buy_middle))
        requireView().findViewById<CSTextView>(R.id.main_store_time).text = store.runTime
        requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).layoutManager =
            GridLayoutManager(requireActivity(), 4)
        requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).adapter =
            StoreBusinessAdapter(this, requireContext(), Constants.obtainMainStoreBusiness())
    }

    /**
     * A tab is created only for a non-empty list, always in the order group, coach, package.
     * titleData is built in the same order, so title i always labels page i.
     */
    private fun setLesson(c: ArrayList<CoachLessonBean>, g: ArrayList<GroupLessonBean>,pg: List<PackGroupLessonBean>?) {
        fragments.clear()
        if (g.isNotEmpty()) {
            fragments.add(MainHLessonFragment.instance(1, c, g))
        }
        if (c.isNotEmpty()) {
            fragments.add(MainHLessonFragment.instance(2, c, g))
        }
        if (pg != null && pg.isNotEmpty()){
            // The package list is copied into a new ArrayList for the page.
            fragments.add(MainHLessonFragment.instance(3, c, g,ArrayList(pg)))
        }

        requireView().findViewById<ViewPager2>(R.id.main_home_lesson_pager)
                .init(this, fragments)
                .setOffscreenPageLimit(2)

        titleData.clear()
        if (g.isNotEmpty()) {
            titleData.add("推荐团课")
        }
        if (c.isNotEmpty()) {
            titleData.add("推荐私教")
        }
        if (pg != null && pg.isNotEmpty()) {
            titleData.add("推荐课程包")
        }
        requireView().findViewById<MagicIndicator>(R.id.main_home_lesson_indicator)
                .visibility = if (titleData.size > 0) View.VISIBLE else View.GONE
        requireView().findViewById<CSTextView>(R.id.main_lesson_more).visibility = if (titleData.size > 0) View.VISIBLE else View.GONE

        requireView().findViewById<MagicIndicator>(R.id.main_home_lesson_indicator)
                .bindViewPager2(requireView().findViewById<ViewPager2>(R.id.main_home_lesson_pager),
                        mStringList = titleData, isTab = false,
                        tabBean = TabStyleBean(isSBold = true)
                ) { position: Int ->
                    commendType = when (titleData[position]) {
                        "推荐私教" -> {
                            1
                        }
                        "推荐课程包" -> {
                            2
                        }
                        else -> {
                            0
                        }
                    }
                }
    }

    private fun initClickLisener() {
        // Home content does not page, so only pull-to-refresh is enabled.
        requireView().findViewById<CSRefreshLayout>(R.id.mh_refresh_list)
                .setEnableLoadMore(false)
        requireView().findViewById<CSRefreshLayout>(R.id.mh_refresh_list)
                .setOnRefreshListener(this)
        requireView().findViewById<CSTextView>(R.id.main_club_store_ex).setOnClickListener(this)
        requireView().findViewById<CSImageView>(R.id.fmh_club).setOnClickListener(this)
        requireView().findViewById<CSTextView>(R.id.fmh_club_name).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.main_store_top).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.main_coin_start).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.main_give_card).setOnClickListener(this)
        requireView().findViewById<CSImageView>(R.id.fmh_message).setOnClickListener(this)
        requireView().findViewById<CSTextView>(R.id.main_store_location).setOnClickListener(this)
        requireView().findViewById<CSImageView>(R.id.main_store_image).setOnClickListener(this)
        requireView().findViewById<CSTextView>(R.id.main_store_name).setOnClickListener(this)
        requireView().findViewById<CSTextView>(R.id.main_lesson_more).setOnClickListener(this)
        requireView().findViewById<CSTextView>(R.id.main_home_small_more).setOnClickListener(this)
        requireView().findViewById<CSImageView>(R.id.main_small_no_data).setOnClickListener(this)

        // Opens the same mall home page as main_home_small_more.
        requireView().findViewById<ConstraintLayout>(R.id.block_home_sport_small_yaozhan_container).setOnClickListener {
            startActivity(LddSmallActivity.obtain(requireContext()).putExtra("adsUrl", Constants.mallHome))
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.fmh_club_name, R.id.fmh_club -> {
                launcher.launch(HomeClubDetailActivity.obtain(requireContext()))
            }
            R.id.main_coin_start -> { /*练币*/
                launcher.launch(MainCoinCenterActivity.obtain(requireContext()))
            }
            R.id.main_give_card -> { /*霸王卡*/
                when (feedCard) {
                    80101L -> {
                        startActivity(
                                Intent(activity, ComWebActivity::class.java)
                                        .putExtra("adsTitle", "霸王卡")
                                        .putExtra("adsUrl", Constants.freeCard)
                        )
                    }
                    80100L -> { /*无有效会籍卡*/
                        CSDialogStandard.with()
                                .message("您无有效会籍卡，请先购买会籍卡")
                                .center()
                                .title("温馨提示")
                                .bleft(rstr(R.string.btn_cancel)) { fragment, i, s ->
                                    fragment.dismiss()
                                }
                                .bright("购买会籍卡") { fragment, i, s ->
                                    fragment.dismiss()
                                    launcher.launch(MainBuyActivity.obtain(requireContext(), mtype = MainBuyType.MSHIPCARD))
                                }
                                .show(requireActivity().supportFragmentManager)
                    }
                    else -> {
                        launcher.launch(MainOverlordActivity.obtain(requireContext()).putExtra("feedCard", feedCard))
                    }
                }
            }
            R.id.fmh_message -> { /*消息列表*/
                launcher.launch(MainMessageListActivity.obtain(requireContext()))
            }
            R.id.main_store_location -> { /*门店地址*/
                CSDialogList4Bottom.with()
                        .data(arrayListOf(rstr(R.string.main_map_baidu), rstr(R.string.main_map_gaode)))
                        .listen { pos, value ->
                            CSSysUtil.mapRoutePlan(
                                    requireContext(),
                                    pos, MapRouteBean(LatLng(storeLatitude, storeLongitude), address))
                        }.show(requireActivity().supportFragmentManager)
            }
            R.id.main_store_image, R.id.main_store_name -> { /*门店*/
                launcher.launch(MainClubStoreDetailActivity.obtain(requireContext()).putExtra("id", storeId))
            }
            R.id.main_club_store_ex -> {/*门店列表*/
                launcher.launch(HomeStoreListActivity.obtain(requireContext()))
            }
            R.id.main_lesson_more -> { /*更多课程*/
                launcher.launch(
                    when (commendType) {
                        0 -> MainLGroupListActivity.obtain(requireContext())
                        2 -> MainBuyActivity.obtain(requireContext(), MainBuyType.PACKLSN)
                        else -> MainBuyActivity.obtain(requireContext(), MainBuyType.COACH)
                    })
            }
            R.id.main_store_top -> { /*在线用户*/
                if (onLineNum <= 0) {
                    CSToast.t(requireContext(), "暂无在店用户")
                } else {
                    launcher.launch(MainStoreOnlineListActivity.obtain(requireContext()))
                }
            }
            R.id.main_small_no_data, R.id.main_home_small_more -> { /*跳转商城*/
                startActivity(LddSmallActivity.obtain(requireContext()).putExtra("adsUrl", Constants.mallHome))
            }
        }
    }

    /**
     * The loading state and the refresh spinner are closed, and both banner lists are cleared,
     * before the null check. A null response therefore leaves empty lists, skips the rebuild and
     * does not notify callbackOnReq.
     */
    override fun onHomeDetail(b: HomeDetailBean?) {
        loadingHide()
        requireView().findViewById<CSRefreshLayout>(R.id.mh_refresh_list).finishRefresh()
        banners.clear()
        bannersA.clear()
        b ?: return
        requireView().findViewById<CSTextView>(R.id.main_coin_title_next).text = b.coinNum
        feedCard = b.freeCard
        setStoreBusiness(b.storeInfo)
        setLesson(b.coachs, b.groups,b.coursePackage)
        if (b.banners.isNotEmpty()) {
            this.banners.addAll(b.banners)
            // When a banner with this memberAdId is present, the account presenter is attached to
            // this view.
            if (banners.find { it.memberAdId == "1390496521899872256" } != null) {
                mineAccountPresenter.attach(this)
            }
        } else {
            // With no server banners, one built-in tips banner is shown so the header banner is
            // never empty.
            this.banners.add(
                    MainHomeBannerBean(
                            0, "https://h5.app.example/protocolFiles/img/tips.jpg",
                            "应用使用小贴士",
                            "https://h5.app.example/protocolFiles/banner.html",
                            0, null, 0, null, null)
            )
        }
        setHeaderBanner()
        bannersA.addAll(b.activities)
        setActiveBanner()
        // Requested only after every block is filled, because onSHConfig starts the guide, and the
        // guide measures these views.
        homePresenter?.checkLddSHConfig()
        callbackOnReq?.onPrepared()
    }

    override fun onActivityCount(b: ActivityCountBean?) {
        loadingHide()
        if (b != null) {
            // With exactly one activity its web page opens directly; any other count opens the
            // marathon activity list.
            when (b.count) {
                1 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_main_mar_activity)
                            .setOnClickListener {
                                startActivity(
                                        ComWebActivity.obtainByActivities(
                                                requireContext(),
                                                b.title ?: "",
                                                Constants.getActivityRunUrl(b.activityId.toString()),
                                                true,
                                                b.activityId ?: ""
                                        )
                                )
                            }
                }
                else -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_main_mar_activity).setOnClickListener {
                        launcher.launch(UserMarathonActyActivity.obtain(requireContext()))
                    }
                }
            }
        } else {
            CSToast.t(requireContext(), "暂无活动")
        }
        // Runs after every branch, including a null response.
        requireView().findViewById<ConstraintLayout>(R.id.cl_main_mar_activity).visibility = View.GONE
    }

    override fun onCardList(b: List<MembershipCardBean>?) {
        if (isLeaveEnable(b)) {
            // The extra requires an ArrayList, so any other List implementation fails this cast.
            launcher.launch(
                    MainLeaveActivity.obtain(requireContext()).putParcelableArrayListExtra("data", b as ArrayList<MembershipCardBean>)
            )
        } else {
            CSToast.t(requireContext(), "暂无可请假的会籍卡")
        }
    }

    /**
     * A null list throws and an empty list returns false. Otherwise it returns true when any card
     * allows leave.
     */
    fun isLeaveEnable(b: List<MembershipCardBean>?): Boolean {
        if (b!!.isEmpty())  return false
        return b.any { it.isLeaveEnable() }
    }

    override fun onData(b: Int?)  {
        // A null b counts as 0. Only 1 runs the chosen action; other values lead to buying a
        // membership card.
        if (b ?: 0 == 1) {
            when (busiPos) {
                0 -> { /*购买会籍卡*/
                    launcher.launch(MainBuyActivity.obtain(requireContext(), mtype = MainBuyType.MSHIPCARD))
                }
                1 -> {/*约课*/
                    // The result arrives in onCoachLesson, which opens the booking screen.
                    homePresenter?.coachLessonList()
                }
                2 -> { /*预约团课*/
                    launcher.launch(MainLGroupListActivity.obtain(requireContext()))
                }
                3 -> { /*请假*/
                    // The result arrives in onCardList.
                    memberCardPresenter!!.leaveMshipCardList()
                }
            }
        } else {
            // For busiPos 0 the buy screen opens directly; every other action first shows the
            // dialog.
            if (busiPos != 0){
                CSDialogStandard.with()
                        .message("您无有效会籍卡，请先购买会籍卡")
                        .center()
                        .title("温馨提示")
                        .bleft(rstr(R.string.btn_cancel)) { fragment, i, s ->
                            fragment.dismiss()
                        }
                        .bright("购买会籍卡") { fragment, i, s ->
                            fragment.dismiss()
                        startActivity(MainBuyActivity.obtain(requireContext(), mtype = MainBuyType.MSHIPCARD))
                        }
                        .show(requireActivity().supportFragmentManager)
            }else{
                startActivity(MainBuyActivity.obtain(requireContext(), mtype = MainBuyType.MSHIPCARD))
            }
        }
    }

    override fun onData(b: SmallTopBean?) {
        smallPs.clear()
        // b and its products must both be non-null, otherwise this throws.
        smallPs.addAll(b?.products!!)
        // With no products a placeholder is shown, and tapping it opens the mall.
        requireView().findViewById<CSImageView>(R.id.main_small_no_data).visibility = if (smallPs.isNotEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.main_small_product).layoutManager = GridLayoutManager(requireActivity(), 3)
        requireView().findViewById<RecyclerView>(R.id.main_small_product).adapter = MainHomeSmallAdapter(this, requireContext(), smallPs)
    }

    override fun onList(b: MutableList<ClubStoreBean>?) {
        // A null list throws. The store switcher shows only when there are at least two stores.
        requireView().findViewById<CSTextView>(R.id.main_club_store_ex).visibility = if (b!!.isNotEmpty() && b.size > 1) View.VISIBLE else View.GONE
        if (b.size > 1) {
            // The member id for the current store is saved only with several stores; with one
            // store nothing is written.
            val find = b.find { it.storeId == storeId }
            if (find != null) {
                CSLocalRepo.put(CSLocalRepo.KEY_USER_ID_BUSI,find.memberId ?: "")
            }
        }
    }

    override fun onCoachLesson(b: List<LessonACoachBean>?) {
        // The lesson list itself is not used here.
        launcher.launch(MainAppointCurseActivity.obtain(requireContext()))
    }

    override fun onSHConfig(b: SHConfigBean?) {
        // The guide starts before the coin module's visibility is set.
        executeNewbieGuide()

        // The coin module is hidden only when flagShowCoinModule is 1, and shown for a null
        // config.
        requireView().findViewById<FrameLayout>(R.id.main_coin_small).visibility = if (b?.flagShowCoinModule == 1) View.GONE else View.VISIBLE
    }

    override fun onLessonInfo(b: MarathonKingInfoBean?) {
        loadingHide()
        if (b != null) {
            activityName = b.title ?: ""
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        requireView().findViewById<CSRefreshLayout>(R.id.mh_refresh_list).finishRefresh()
        // 80100 leads to the same buy-card prompt as the free-card entry.
        if (code == 80100) {
            CSDialogStandard.with()
                    .message("您无有效会籍卡，请先购买会籍卡")
                    .center()
                    .title("温馨提示")
                    .bleft(rstr(R.string.btn_cancel)) { fragment, i, s ->
                        fragment.dismiss()
                    }
                    .bright("购买会籍卡") { fragment, i, s ->
                        fragment.dismiss()
                        startActivity(MainBuyActivity.obtain(requireContext(), mtype = MainBuyType.MSHIPCARD))
                    }
                    .show(requireActivity().supportFragmentManager)
        } else {
            CSToast.t(requireContext(), e.message)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loading()
        // -1 is sent as an empty store id. The four requests are independent, so their responses
        // can arrive in any order.
        homePresenter!!.homeDetail(longitude,latitude, if (storeId == -1L) "" else storeId.toString())
        homePresenter!!.homeSmallTop()
        homePresenter!!.homeClubSList()
        obtainMessageUnreadCount()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the location fix that initLoc() may have left running.
        CSLocationHelper.stopAndClose()
    }

    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 80007 reloads the page; this path is separate from the launcher callback.
        if (80007 == requestCode) {
            data()
        }
    }

    private fun executeNewbieGuide() {
        if (isLaunchedGuide) return
        // The flag is set before the delayed post, so repeated calls within the 300ms delay
        // schedule only one guide.
        isLaunchedGuide = true

        // The 300ms delay gives the newly filled views time to lay out, so the measured positions
        // are real.
        requireView().findViewById<NestedScrollView>(R.id.fmh_scroller).postDelayed({
            //计算控件位置
            val statusbarHeight = CSStatusBarUtil.statusBarHeight(requireContext())
            // Example: with density 3 and a 72px status bar, the header is 135 + 72 = 207px.
            val headerHeight = CSSysUtil.dp2px(requireContext(), 45f) + statusbarHeight
            val contentHeight =
                requireView().findViewById<ConstraintLayout>(R.id.fmh_container).height - CSSysUtil.dp2px(requireContext(), 45f)

            CSLogger.e(this, "screen.height: " + resources.displayMetrics.heightPixels)
            CSLogger.e(this, "contentHeight: $contentHeight")
            CSLogger.e(this, "headerHeight: $headerHeight")

            val locate = IntArray(2) { 0 }
            requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).getLocationInWindow(locate)
            CSLogger.e(this, "main_store_rv_bu_list.locate: ${locate[0]},${locate[1]}")
            CSLogger.e(this, "main_store_rv_bu_list.top: ${requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).top}")
            CSLogger.e(this, "main_store_rv_bu_list.bottom: ${requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).bottom}")
            CSLogger.e(this, "main_store_rv_bu_list.left: ${requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).left}")
            CSLogger.e(this, "main_store_rv_bu_list.right: ${requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).right}")
            CSLogger.e(this, "main_store_rv_bu_list.height: ${requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).height}")

            // locate is shared, and each getLocationOnScreen call overwrites it before the
            // matching rect is built.
            requireView().findViewById<ConstraintLayout>(R.id.fmh_layout_main_store_root).getLocationOnScreen(locate)
            // 引导未展示过时，先把门店区域滚动到可见位置
            if (!isMainHomeFragmentShowDisabled(requireContext(), this::class.java.simpleName)) {
                // Scrolls so the store block's bottom sits 12dp below the content's bottom edge.
                // Example: root top 1500px, root height 600px, header 207px, content 1865px and
                // 12dp = 36px give 1500 + 600 − 207 − 1865 + 36 = 64px.
                requireView().findViewById<NestedScrollView>(R.id.fmh_scroller).scrollTo(
                    0,
                    (locate[1] + requireView().findViewById<ConstraintLayout>(R.id.fmh_layout_main_store_root).height - headerHeight - contentHeight) + CSSysUtil.dp2px(
                        requireContext(),
                        12f
                    )
                )
            }
            CSLogger.e(this, "fmh_layout_main_store_root.locate: ${locate[0]},${locate[1]}")
            CSLogger.e(this, "fmh_layout_main_store_root.top: ${requireView().findViewById<ConstraintLayout>(R.id.fmh_layout_main_store_root).top}")
            CSLogger.e(this, "fmh_layout_main_store_root.height: ${requireView().findViewById<ConstraintLayout>(R.id.fmh_layout_main_store_root).height}")

            // Rects are in screen coordinates minus the status bar height. The business rect
            // reaches 15dp above the list and 10dp below it.
            val padding = CSSysUtil.dp2px(requireContext(), 10f)

            //门店业务引导
            requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).getLocationOnScreen(locate)
            val tvRect = RectF(
                locate[0].toFloat(), locate[1].toFloat() - statusbarHeight - 1.5f * padding,
                locate[0].toFloat() + requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).width,
                locate[1] - statusbarHeight.toFloat() + requireView().findViewById<RecyclerView>(R.id.main_store_rv_bu_list).height.toFloat() + padding
            )

            //会籍卡信息
            requireView().findViewById<CSImageView>(R.id.fmh_present_card_cover).getLocationOnScreen(locate)
            // Widened by 5dp on each side and by 10dp above and below.
            val mshipRect = RectF(
                locate[0].toFloat() - (padding / 2).toFloat(),
                locate[1] - statusbarHeight.toFloat() - padding,
                locate[0].toFloat() + requireView().findViewById<CSImageView>(R.id.fmh_present_card_cover).width + (padding / 2).toFloat(),
                locate[1] - statusbarHeight.toFloat() + requireView().findViewById<CSImageView>(R.id.fmh_present_card_cover).height.toFloat() + padding
            )

            //练币信息
            requireView().findViewById<ConstraintLayout>(R.id.main_coin_start).getLocationOnScreen(locate)
            // Padded by 5dp on all four sides.
            val coinRect = RectF(
                locate[0] - (padding / 2).toFloat(), locate[1] - statusbarHeight.toFloat() - (padding / 2).toFloat(),
                locate[0].toFloat() + requireView().findViewById<ConstraintLayout>(R.id.main_coin_start).width + (padding / 2).toFloat(),
                locate[1] - statusbarHeight.toFloat() + requireView().findViewById<ConstraintLayout>(R.id.main_coin_start).height + (padding / 2).toFloat()
            )

            //商城btn
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block0).getLocationOnScreen(locate)
            val tmpBlockRect = RectF(
                locate[0].toFloat(),
                locate[1] - statusbarHeight.toFloat(),
                locate[0].toFloat() + requireView().findViewById<ConstraintLayout>(R.id.tmp_block0).width,
                locate[1] - statusbarHeight.toFloat() + requireView().findViewById<ConstraintLayout>(R.id.tmp_block0).height
            )


            val builder = NewbieGuide.with(this@MainHomeFragment)
                    .setLabel(this@MainHomeFragment::class.java.simpleName)
                    .alwaysShow(false)
                    .addGuidePage(
                            GuidePage.newInstance()
                                    .addHighLight(
                                            tvRect,
                                            HighLight.Shape.ROUND_RECTANGLE,
                                            CSSysUtil.dp2px(requireContext(), 3f),
                                            RelativeGuide(R.layout.block_layout_guide_page1, Gravity.TOP, CSSysUtil.dp2px(requireContext(), 14f))
                                    )
                    )
                    .addGuidePage(
                            GuidePage.newInstance()
                                    .addHighLight(
                                            mshipRect,
                                            HighLight.Shape.ROUND_RECTANGLE,
                                            CSSysUtil.dp2px(requireContext(), 3f),
                                            RelativeGuide(R.layout.block_layout_guide_page2, Gravity.BOTTOM, CSSysUtil.dp2px(requireContext(), 14f))
                                    )
                    )

            // The coin and mall pages are added only when the locally stored hide-coin flag is
            // false, whatever the latest config says.
            if (CSLocalRepo.get(CSLocalRepo.KEY_CHECK_HIDE_COIN_MODULE, false) == false) {
                builder.addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(
                                        coinRect,
                                        HighLight.Shape.ROUND_RECTANGLE,
                                        CSSysUtil.dp2px(requireContext(), 3f),
                                        RelativeGuide(
                                                R.layout.block_layout_guide_page3, Gravity.RIGHT,
                                                CSSysUtil.dp2px(requireContext(), 11f)
                                        )
                                )
                )
                        .addGuidePage(
                                GuidePage.newInstance()
                                        .addHighLight(
                                                tmpBlockRect,
                                                HighLight.Shape.ROUND_RECTANGLE,
                                                CSSysUtil.dp2px(requireContext(), 8f),
                                                RelativeGuide(R.layout.block_layout_guide_page4, Gravity.BOTTOM, CSSysUtil.dp2px(requireContext(), 14f))
                                        )
                        )
            }
            builder.show()
        }, 300)
    }

    private fun obtainMessageUnreadCount() {
        homePresenter?.messageList()
    }

    /**
     * Unread counts are summed with null read as 0. Example: 37 + 70 = 107 shows as "99+". A total
     * of 0 leaves the text empty, which hides the badge.
     */
    override fun onDataList(b: List<MessageHomeBean>?) {
        var totalCount = 0
        b?.forEach {
            totalCount += it.unReadNumer ?: 0
        }
        val sb = StringBuilder()
        if (totalCount > 0) {
            if (totalCount > 99) {
                sb.append("99+")
            } else {
                sb.append(totalCount)
            }
        }

        requireView().findViewById<CSTextView>(R.id.fmh_message_badge).text = sb
        requireView().findViewById<CSTextView>(R.id.fmh_message_badge).visibility = if (sb.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 跳转户外跑
     */
    fun executeBannerGudongClickEvent(b: MineSettingManagerBean?) {
        b ?: return
        // Values 0 and 1 open the native outdoor run screen and 2 opens the web version with the
        // auth value and coin amount. Any other value only shows a toast.
        when (b.thirdGdAuth) {
            0, 1 -> {
                startActivity(
                    Intent(activity, OutdoorRunningActivity::class.java).putExtra("thirdGdAuth", b.thirdGdAuth)
                )
            }
            2 -> {
                activity?.startActivity(
                    OutDoorWebActivity.obtain(requireContext())
                        .putExtra("adsTitle", "户外跑")
                        .putExtra("adsUrl", Constants.getOutdoorRunUrl(b.thirdGdAuth.toString(), b.authGdCoin.toString()))
                        .putExtra("outThirdGdAuth", true)
                )
            }
            else -> {
                CSToast.t(requireContext(), "活动暂未开启")
            }
        }
    }

    private fun isMainHomeFragmentShowDisabled(c: Context, label: String): Boolean {
        val preference = c.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE)
        // A missing key reads as 0, so this returns true only after the count reaches 1.
        return preference.getInt(label, 0) >= 1
    }

}
