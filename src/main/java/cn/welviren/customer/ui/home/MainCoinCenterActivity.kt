/*
 * Runs the coin center screen, which shows the coin balance, a tip about coins about to expire, a
 * three-column recommendation grid and at most six daily tasks. A MainHomePresenter is attached in
 * initPre, and every onResume sends three requests: the recommendation list, the coin center data
 * and the expiry check. The onList, onData and onCoinExpired overrides rebuild the shared lists
 * and notify their adapters. Tapping a task button either claims its reward through coinGet, after
 * which onData(String) asks for coinCenter again, or opens a screen chosen by actionType; some of
 * those screens first wait for a suspend membership-card check. Requests are wrapped in loading()
 * and loadingHide().
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.home.CoinTaskBean
import cn.welviren.customer.bean.home.CoinTaskListBean
import cn.welviren.customer.bean.home.CoinTaskRListBean
import cn.welviren.customer.bean.home.LessonACoachBean
import cn.welviren.customer.bean.mine.CoinExpiredBean
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.data.run.OutDoorWebActivity
import cn.welviren.customer.ui.home.adapter.CoinRecommendAdapter
import cn.welviren.customer.ui.home.daily_share.LdodoDailyShareActivity
import cn.welviren.customer.ui.home.lesson.LessonCoachList
import cn.welviren.customer.ui.home.tophome.CoinTaskView
import cn.welviren.customer.ui.home.tophome.ICoinExpired
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.home.tophome.RSmallList
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.util.CSStatusBarUtil
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.initG
import cn.welviren.customer.util.init
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView

import kotlinx.coroutines.launch

import org.jetbrains.anko.backgroundResource

/**
 * 我的  --  圈币中心
 *
 * 1,当前圈币余额
 * 2,当前拥有圈币过期提醒
 * 3,超值推荐 - 取值 - 从圈币推荐接口的list中取值
 * 4,圈币攻略 --> H5 --> 圈币攻略
 * 5,每日任务 -->
 *      item = text
 *      item -> 任务未完成,提示用户到某个位置，完成任务
 *      item -> 任务完成,圈币未领取 按钮可用,点击即领取
 *      item -> 任务完成,圈币已领取 按钮已领取,且置灰
 * 6,每日任务：最多展示6项*/
class MainCoinCenterActivity : BaseActivityWrapperStandard(),
        RSmallList, CoinTaskView, IBaseDataView, LessonCoachList, ICoinExpired
{

    // Nullable and reached only through ?. calls, so any request made before initPre has run is
    // silently skipped; attach receives this activity, which implements all five view interfaces.
    private var homePresenter: MainHomePresenter? = null

    var coinRecommendAdapter: CoinRecommendAdapter? = null
    // The adapter holds this same list instance, so onList changes it in place (clear and addAll)
    // rather than replacing it.
    val taskDataRList = ArrayList<CoinTaskRListBean>()

    var coinTaskAdapter: BaseRecyclerViewAdapter? = null
    // Backing list of the task adapter, also changed only in place; onData keeps it to at most six
    // entries.
    val taskDataList = ArrayList<CoinTaskListBean>()

    // Starts at -1, and it stays -1 when onLessonMag receives an empty list on first use; that -1
    // is then passed as "-1" into the outdoor-run URL.
    private var thirdGdAuth: Int = -1   //是否有户外跑授权，0是未授权，1是已授权
    // Likewise keeps its default 0 unless onLessonMag receives at least one entry.
    private var authGdCoin: Int = 0    //户外是步数换圈币授权，0是未授权，1是已授权


    override fun layoutResId(): Int = R.layout.activity_main_coin_center

    companion object {
        /**
         * Only builds the Intent; callers start it themselves.
         */
        fun obtain(context: Context) = Intent(context, MainCoinCenterActivity::class.java)
    }

    override fun initPre() {
        homePresenter = MainHomePresenter().also { it.attach(this) }
    }

    override fun setupStatusBar() {
        CSStatusBarUtil.transparent(this, findViewById(R.id.coin_title))
        CSStatusBarUtil.statusBarDarkFont(this, true)
    }

    override fun init() {

        //超值推荐列表
        coinRecommendAdapter = CoinRecommendAdapter(this, taskDataRList)
        val recommendList = findViewById<RecyclerView>(R.id.coin_row_recommend_list)
        // The grid uses three columns, which matches the check in onList that hides the
        // recommendation header when fewer than three items arrive.
        recommendList.initG(GridLayoutManager(this, 3), coinRecommendAdapter!!, false)

        //每日任务列表数据预览
        coinTaskAdapter = object : UnicoRecyListEmptyAdapter<CoinTaskListBean>(this, taskDataList, R.layout.item_coin_center_task_list) {
            // Binds one task row; every view is looked up again on each bind, and all state comes
            // from the nullable item, with defaults used when a field is null.
            override fun convert(holder: UnicoViewsHolder?, item: CoinTaskListBean?, position: Int, payloads: MutableList<Any>?) {
                //holder
                val hc1 = holder?.getView<View>(R.id.item_task_progress_container)
                val hProgress = holder?.getView<View>(R.id.item_task_progress) as ProgressBar
                val hIcLogo = holder?.getView<View>(R.id.item_coin_tag_ic) as CSImageView
                val hTask = holder?.getView<View>(R.id.item_coin_task) as CSTextView
                val hTaskDes = holder?.getView<View>(R.id.item_coin_task_des) as CSTextView
                val hCoinNum = holder?.getView<View>(R.id.item_coin_unit) as CSTextView
                val hBtn = holder?.getView<View>(R.id.item_coin_get) as CSTextView
                //setData
                hc1?.visibility = if (item?.isProgressVisible == true) View.VISIBLE else View.GONE
                CSImageLoader.display(hIcLogo, Uri.parse("${item?.actionTypeLogo ?: ""}"), R.mipmap.icon_place_holder_square)
                hTask.text = "${item?.titleName() ?: ""}"
                hTaskDes.text = "${item?.taskDescribe ?: ""}"
                // bonusAmount falls back to 0.0 before formatting, so the row always shows "+"
                // then the formatted number then 圈币.
                hCoinNum.text = "+${CSSCharTool.formatNum4SportRecord(item?.bonusAmount ?: 0.0)}圈币"
                // isNew is checked first, so a task that is both new and recommended (isRecommend
                // == 1) gets the new-task icon; -1 means neither icon applies.
                val drawable: Int = when {
                    //新手任务和推荐任务都有
                    item?.isNew == true -> R.mipmap.icon_new_task
                    item?.isRecommend == 1 -> R.mipmap.icon_new_run_task
                    else -> -1
                }
                CSViewUtils.setDrawables(hTask, 2, drawable)

                // A null cap becomes 1, but a cap of 0 from the bean is passed through unchanged;
                // for example, cap 3 with 2 finished fills two thirds of the bar.
                hProgress.max = item?.actionBonusCap ?: 1      //容错非0值
                hProgress.progress = item?.currentFinishedCount ?: 0
                //领取按钮
                hBtn.text = item?.btnTitle ?: ""
                // The button takes taps only when isChickGet is true, so the click handler below
                // runs only for those rows.
                hBtn.isEnabled = item?.isChickGet == true
                //btn bg
                hBtn.backgroundResource = item?.selectBgColor() ?: 0
                //btn text color
                val letColor = when {
                    item?.btnTitle == "已领取" -> R.color.white
                    item?.isGet == false && item.btnTitle == "领取" -> R.color.white
                    item?.isGet == true && item.btnTitle == "领取" -> R.color.black_0c0c0c
                    else -> R.color.color_ffd43f
                }
                hBtn.setTextColor(resColor(letColor))
                //action
                hBtn.setOnClickListener {
                    // When isGet is true the tap claims the reward by taskId; otherwise it
                    // navigates by actionType, and any type not listed here, such as 3, does
                    // nothing.
                    if (item?.isGet == true) {
                        loading()
                        homePresenter?.coinGet(item.taskId)
                    } else {
                        when (item?.actionType) {
                            1 -> startActivity(LddSmallActivity.obtain(this@MainCoinCenterActivity).putExtra("adsUrl", Constants.mallHome)) //商城
                            // Types 0, 2, 7, 8 and 12 all open the same strategies screen with the
                            // task's guide list.
                            0 -> startActivity(ActivityStrategiesActivity.obtain(this@MainCoinCenterActivity, item.taskGuideBookList))   //玩圈打卡
                            5 -> startActivity(LdodoDailyShareActivity.obtain(this@MainCoinCenterActivity, System.currentTimeMillis()))  //每日分享
                            4 -> startActivity(MainBuyActivity.obtain(this@MainCoinCenterActivity, MainBuyType.MSHIPCARD))    //购买会籍卡
                            2 -> startActivity(ActivityStrategiesActivity.obtain(this@MainCoinCenterActivity, item.taskGuideBookList))   //跑马成绩上传
                            7 -> startActivity(ActivityStrategiesActivity.obtain(this@MainCoinCenterActivity, item.taskGuideBookList))   //挑战月跑量排行榜
                            10 -> {
                                //霸王卡
                                loading()
                                // The result arrives in onOverCardStat, which calls loadingHide
                                // and picks the target screen.
                                homePresenter?.getOverlordCardStat()
                            }
                            6 -> {
                                //6 团课预约
                                commonScope.launch {
                                    val checkEnable = checkMshipCardEnable(true, 6)
                                    if (checkEnable) startActivity(MainLGroupListActivity.obtain(this@MainCoinCenterActivity))
                                }
                            }
                            9 -> {
                                //9 课程预约
                                commonScope.launch {
                                    if (checkMshipCardEnable(true, 9))
                                        // After a successful card check this requests the coach
                                        // lessons; onCoachLesson then opens the appointment screen
                                        // no matter what the list holds.
                                        homePresenter?.coachLessonList()
                                }
                            }
                            8 -> startActivity(ActivityStrategiesActivity.obtain(this@MainCoinCenterActivity, item.taskGuideBookList))   //完善资料
                            12 -> startActivity(ActivityStrategiesActivity.obtain(this@MainCoinCenterActivity, item.taskGuideBookList))   //户外跑量排行榜
                            11 -> {
                                //重置户外跑授权
                                loading()
                                // The result arrives in onLessonMag, which builds the outdoor-run
                                // URL from the authorization flags.
                                homePresenter?.getAccoutManagerView()
                            }
                        }
                    }
                }
            }

            // The view type is taken straight from each bean's emptyFlag.
            override fun itemViewType(position: Int): Int = this.list[position].emptyFlag
            // The context is force-unwrapped, so the adapter must pass a non-null one.
            override fun emptyView(context: Context?): FrameLayout = CSViewUtils.createEmptyView(
                    context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无任务")
        }

        val taskList = findViewById<RecyclerView>(R.id.coin_task_list)
        taskList.init(LinearLayoutManager(this), coinTaskAdapter!!, false)

        //任务列表 -> 更多
        findViewById<CSStandardRowBlock>(R.id.coin_row_more).setOnClickListener {
            startActivity(MainCoinListActivity.obtain(this))
        }

        //##  init view
        loading()
        setupCoinClearTip("0")      //过期圈币视图
        onData(CoinTaskBean())      //圈币余额视图
    }

    //检查会籍卡是否可用，不可用时弹窗提示或进入购买页
    suspend fun checkMshipCardEnable(needDialog: Boolean = true, type: Int): Boolean {
        loading()
        val check = homePresenter?.checkAvailableCard(CSLocalRepo.curStoreId(), CSLocalRepo.userIdBusi())
        loadingHide()
        if (!check!!) {
            if (needDialog) {
                showDialogNeedBuyMembershipCard(type)
            } else {
                startActivity(MainBuyActivity.obtain(this, MainBuyType.MSHIPCARD))
            }
            return false
        }
        return true
    }

    override fun onCoachLesson(b: List<LessonACoachBean>?) {
        // The lesson list b is not read; its arrival alone opens the appointment screen.
        startActivity(MainAppointCurseActivity.obtain(this))
    }

    override fun setupViewClick() {
        super.setupViewClick()

        //推荐广告点击
        findViewById<CSStandardRowBlock>(R.id.coin_row_recommend).setOnClickListener {
            startActivity(LddSmallActivity.obtain(this).putExtra("adsUrl", Constants.mallHome))
        }

        //获取圈币攻略
        findViewById<CSTextView>(R.id.coin_get_fun).setOnClickListener {
            startActivity(ComWebActivity.obtain(this).putExtra("adsTitle", "圈币攻略")
                    .putExtra("adsUrl", Constants.h5_COIN_FUN))
        }

        //top bar
        findViewById<CSStandardBlockTitle>(R.id.coin_title).setOnClickListener {
            // Tapping the title bar closes the screen.
            finish()
        }

    }

    //超值推荐回调
    override fun onList(b: MutableList<CoinTaskRListBean>?) {
        // b is force-unwrapped, so a null list throws. The list is cleared first, and the empty
        // branch hides the header row, the grid and their container without notifying the adapter.
        loadingHide()
        taskDataRList.clear()
        if (b!!.isNullOrEmpty()) {
            // 如果为空，则隐藏超值推荐
            findViewById<CSStandardRowBlock>(R.id.coin_row_recommend).visibility = View.GONE
            //超值推荐列表 + 超值推荐标题父容器
            findViewById<RecyclerView>(R.id.coin_row_recommend_list).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.coin_market_recommend_container).visibility = View.GONE
        } else {
            //超值推荐列表 + 超值推荐标题父容器
            findViewById<ConstraintLayout>(R.id.coin_market_recommend_container).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.coin_row_recommend_list).visibility = View.VISIBLE
            findViewById<CSStandardRowBlock>(R.id.coin_row_recommend).visibility = View.VISIBLE
            // With one or two items the grid and its container stay visible and only the header
            // row is hidden; for example, two items show a two-cell grid with no header.
            if (b.size < 3) {
                //超值推荐
                findViewById<CSStandardRowBlock>(R.id.coin_row_recommend).visibility = View.GONE
            }
            taskDataRList.addAll(b)
            coinRecommendAdapter?.notifyDataSetChanged()
        }
    }

    override fun onData(b: CoinTaskBean?) {
        loadingHide()
        taskDataList.clear()

        val hNum = findViewById<CSTextView>(R.id.coin_num)
        // The balance text comes from the bean itself; a null bean leaves it blank.
        hNum.text = b?.obtainCoinNumText(this) ?: ""

        //###  任务列表
        if (b?.taskList?.size ?: 0 > 6) {
            taskDataList.addAll(b!!.taskList.take(6))
        } else taskDataList.addAll(b?.taskList ?: emptyList())
        coinTaskAdapter?.notifyDataSetChanged()
    }

    //任务完成
    override fun onData(b: String?) {
        // The string payload is ignored; it only triggers a fresh coinCenter request so the
        // balance and button states update.
        loadingHide()
        homePresenter?.coinCenter()
    }

    //霸王卡状态校验
    override fun onOverCardStat(b: String?) {
        loadingHide()
        // A null code does nothing. 80100 shows the default membership-card dialog, 80101 opens
        // the web page at Constants.freeCard, and any other code opens the overlord screen.
        if (b != null) {
            when (b) {
                //非法时，需额外判断的场景
                "80100" -> {
                    //请购买会籍卡
                    showDialogNeedBuyMembershipCard()
                }
                "80101" -> {
                    //购买霸王卡
                    startActivity(Intent(this, ComWebActivity::class.java)
                            .putExtra("adsTitle", "霸王卡")
                            .putExtra("adsUrl", Constants.freeCard)
                    )
                }
                else -> {
                    //进入页面
                    startActivity(MainOverlordActivity.obtain(this))
                }
            }

        }
    }

    //重置户外跑授权
    override fun onLessonMag(b: ArrayList<MineSettingManagerBean>?) {
        loadingHide()
        if (b != null) {
            // Each entry overwrites both fields, so the values of the last entry win; an empty
            // list keeps the earlier values. The page is opened only when b is non-null.
            for (itm: MineSettingManagerBean in b) {
                thirdGdAuth = itm.thirdGdAuth       //是否有户外跑授权，0是未授权，1是已授权
                authGdCoin = itm.authGdCoin         //户外是步数换圈币授权，0是未授权，1是已授权
            }
            val aUrl = Constants.getOutdoorRunUrl(thirdGdAuth.toString(), authGdCoin.toString())
            startActivity(OutDoorWebActivity.obtain(this).putExtra("adsTitle", "户外跑").putExtra("adsUrl", aUrl))
        }
    }

    override fun onCoinExpired(b: CoinExpiredBean) {
        // A null coin value becomes 0.0 before formatNum is called with 1 as its second argument,
        // and the result replaces the placeholder tip.
        setupCoinClearTip(CSSysUtil.formatNum(b.coin ?: .0, 1))
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Any failed request hides the loader and shows the exception message as a toast.
        CSToast.t(this, e.message)
    }

    override fun onResume() {
        // Runs on every return to the screen, so claims or purchases made in other screens show up
        // in the balance, tasks and expiry tip.
        super.onResume()

        homePresenter?.homeSmallRecommendList()
        homePresenter?.coinCenter()
        homePresenter?.checkCoinExpired()
    }

    //圈币到期展示
    private fun setupCoinClearTip(num: String) {
        // The number is padded with spaces and given the color #F26734, a 14sp size and the
        // din_bold_alternate font; for example, "12.5" gives 本月将会有 12.5 圈币即将到期 with only " 12.5 "
        // styled.
        val startContent = SpannableStringBuilder().also {
            it.append("本月将会有")
            val coinNum = SpannableString(" $num ").also { span ->
                span.setSpan(ForegroundColorSpan(Color.parseColor("#F26734")),
                        0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MainCoinCenterActivity, 14.0f)),
                        0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(this@MainCoinCenterActivity, R.font.din_bold_alternate),
                        CSSysUtil.sp2px(this, 14.0f)), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            it.append(coinNum)
            it.append("圈币即将到期")
        }

        // Both row elements are nullable, so a missing element is skipped without error. Each call
        // sets the text again and replaces the click listener that opens the coin detail list.
        findViewById<CSStandardRowBlock>(R.id.coin_clear_tip_container).eleStart()?.setText(startContent)
        findViewById<CSStandardRowBlock>(R.id.coin_clear_tip_container).eleEnd()?.setOnClickListener {
            startActivity(MainCoinDetailListActivity.obtain(this))
        }
    }

    // Type 9 and type 6 get their own messages; the default 0 and any other value get the generic
    // buy-a-card text. The right button closes the dialog and opens the membership card purchase
    // screen, and the left button only closes it.
    private fun showDialogNeedBuyMembershipCard(type: Int? = 0) {
        //Tag => 0  默认
        //Tag =>  6 团课预约
        //Tag =>  9 课程预约
        CSDialogStandard
                .with()
                .message(
                        "您无有效会籍卡，" +
                                when (type) {
                                    9 -> "不可预约私教课"
                                    6 -> "不可预约团操课"
                                    else -> "请先购买会籍卡"
                                }
                )
                .center()
                .title("温馨提示")
                .bleft(rstr(R.string.btn_cancel)) { d, _, _ ->
                    d.dismiss()
                }
                .bright("购买会籍卡") { d, _, _ ->
                    d.dismiss()
                    startActivity(MainBuyActivity.obtain(this, MainBuyType.MSHIPCARD))
                }
                .show(supportFragmentManager)
    }

}
