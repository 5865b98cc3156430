/*
 * Shows a list of coin tasks, each row with its reward, progress and an action button that either
 * claims the reward or opens the screen where the task is done. initPre attaches the presenter,
 * and init requests the task list. Results come back through the callbacks at the end of the
 * class, and each callback hides the loading indicator. taskDataList is shared with the adapter:
 * onList refills it in place and then notifies the adapter. A suspend membership-card check guards
 * the group-class and private-coach tasks before they navigate.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.home.CoinTaskListBean
import cn.welviren.customer.bean.home.LessonACoachBean
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.data.run.OutDoorWebActivity
import cn.welviren.customer.ui.home.daily_share.LdodoDailyShareActivity
import cn.welviren.customer.ui.home.lesson.LessonCoachList
import cn.welviren.customer.ui.home.tophome.CoinTaskList
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

import kotlinx.coroutines.launch

class MainCoinListActivity : BaseActivityWrapperWithList(), CoinTaskList, IBaseDataView, LessonCoachList {

    companion object {
        /**
         * Only builds the explicit Intent; the caller starts it.
         */
        fun obtain(context: Context) = Intent(context, MainCoinListActivity::class.java)
    }

    /**
     * authGdCoin and thirdGdAuth keep the values copied from the last entry handed to onLessonMag
     * and go into the outdoor-run URL as strings; before any copy they are 0 and -1.
     */
    private var authGdCoin: Int = 0
    /**
     * Assigned in adapter(), so it stays null until then; onList reaches it through a safe call
     * and skips the refresh while it is null.
     */
    var coinTaskAdapter: BaseRecyclerViewAdapter? = null
    internal var homePresenter: MainHomePresenter? = null
    /**
     * The adapter holds this same list object, so it must be changed in place and never replaced.
     */
    val taskDataList = ArrayList<CoinTaskListBean>()

    private var thirdGdAuth: Int = -1

    /**
     * init calls the presenter through a safe call, so the first list request is silently skipped
     * if this has not run.
     */
    override fun initPre() {
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)
    }

    override fun titleTxt(): CharSequence {
        return rstr(R.string.title_main_coin_task)
    }

    /**
     * Paging and pull-to-refresh are off because one request returns the whole list; loading stays
     * visible until onList or onFailed hides it.
     */
    override fun init() {
        super.init()
        mListView()!!.setPullRefreshEnabled(false)
        mListView()!!.setLoadingMoreEnabled(false)
        loading()
        homePresenter?.coinTaskList()
    }

    /**
     * Besides building the adapter, this paints the list container white.
     */
    override fun adapter(): BaseRecyclerViewAdapter {
        (findViewById(R.id.tbwwl_list_container) as ConstraintLayout).setBackgroundColor(rcolor(R.color.color_white))
        coinTaskAdapter = object : UnicoRecyListEmptyAdapter<CoinTaskListBean>(
            this,
            taskDataList,
            R.layout.item_coin_center_task_list
        ) {
            // item may be null, so every field below falls back to a default instead of failing.
            override fun convert(
                holder: UnicoViewsHolder?,
                item: CoinTaskListBean?,
                position:
                Int,
                payloads: List<Any>?
            ) {
                val itemTaskProgressCon = holder?.getView<View>(R.id.item_task_progress_container)


                val itemTaskProgress = holder?.getView(R.id.item_task_progress) as ProgressBar
                val itemTaskProgressText = holder.getView(R.id.item_task_progress_text) as CSTextView
                val itemCoinTagIc = holder.getView(R.id.item_coin_tag_ic) as CSImageView
                val itemCoinTask = holder.getView(R.id.item_coin_task) as CSTextView
                val itemCoinTaskDes = holder.getView(R.id.item_coin_task_des) as CSTextView
                val itemCoinUnit = holder.getView(R.id.item_coin_unit) as CSTextView
                val itemCoinGet = holder.getView(R.id.item_coin_get) as CSTextView

                // The progress row is shown only when the flag is exactly true; a null item hides
                // it.
                itemTaskProgressCon?.visibility = if (item?.isProgressVisible==true) View.VISIBLE else View.GONE
                CSImageLoader.display(
                    targetView = itemCoinTagIc,
                    url = Uri.parse(item?.actionTypeLogo ?: ""),
                    placeholder = R.mipmap.icon_place_holder_square
                )
                itemCoinTask.text = item?.titleName() ?: ""
                itemCoinTaskDes.text = item?.taskDescribe ?: ""
                val coinUnit = item?.bonusAmount ?: 0.00
                itemCoinUnit.text = "+${CSSCharTool.formatNum4SportRecord(coinUnit)}圈币"
                // The "new" badge wins over the "recommended" badge; -1 is passed to setDrawables
                // when neither applies.
                var tipsRes = if (item?.isNew == true) {
                    R.mipmap.icon_new_task
                } else {
                    if (item?.isRecommend == 1) {
                        R.mipmap.icon_new_run_task
                    } else {
                        -1
                    }
                }
                CSViewUtils.setDrawables(itemCoinTask, 2, tipsRes)


                // For example, currentFinishedCount 3 and actionBonusCap 5 give a bar at 3 of 5
                // and the text "3/5"; with both null the bar is 0 of 1 and the text reads "0/1".
                itemTaskProgress.max = item?.actionBonusCap ?: 1
                itemTaskProgress.progress = item?.currentFinishedCount ?: 0
                itemTaskProgressText.text =
                    SpannableString(
                        "${item?.currentFinishedCount ?: 0}/${item?.actionBonusCap
                            ?: 1}"
                    )


                itemCoinGet.text = item?.btnTitle ?: ""
                // A button that is not enabled does not fire the click listener below.
                itemCoinGet.isEnabled = item?.isChickGet ?: false
                itemCoinGet.setBackgroundResource(item?.selectBgColor() ?: 0)
                // The text is white for "已领取" or for "领取" that cannot be claimed yet, black for
                // claimable "领取", and yellow for any other title.
                itemCoinGet.setTextColor(
                    resColor(
                        if (item?.btnTitle == "已领取" || (item?.isGet == false && item.btnTitle == "领取"))
                            R.color.white
                        else if (item?.isGet==true&&item.btnTitle=="领取")
                            R.color.black_0c0c0c
                        else R.color.color_ffd43f
                    )
                )

                // A claimable task calls coinGet with its taskId. Otherwise the task is routed by
                // actionType, and types with no branch, such as 3, do nothing.
                itemCoinGet.setOnClickListener {
                    //领取奖励 || 去完成
                    if (item?.isGet==true) {
                        loading()
                        homePresenter?.coinGet(item.taskId)
                    } else {
                        when (item?.actionType) {
                            // Each of these action types opens the guide screen with the item's
                            // own guide list.
                            0, 2, 7, 8, 12 -> {//任务攻略
                                startActivity(
                                    ActivityStrategiesActivity.obtain(
                                        this@MainCoinListActivity,
                                        item.taskGuideBookList
                                    )
                                )
                            }
                            1 -> {//购买商品
                                startActivity(
                                    LddSmallActivity.obtain(this@MainCoinListActivity)
                                        .putExtra("adsUrl", Constants.mallHome)
                                )
                            }
                            4 -> {//购买会籍卡
                                startActivity(MainBuyActivity.obtain(
                                    this@MainCoinListActivity,
                                    MainBuyType.MSHIPCARD
                                )
                                )
                            }
                            5 -> {//分享
                                startActivity(
                                    LdodoDailyShareActivity.obtain(
                                        this@MainCoinListActivity,
                                        System.currentTimeMillis()
                                    )
                                )
                            }
                            // The card check suspends, so it runs in commonScope; the group list
                            // opens only when a card is available.
                            6 -> {//团操课
                                commonScope.launch {
                                    if (checkMshipCardEnable(true,6)) {
                                        startActivity(MainLGroupListActivity.obtain(this@MainCoinListActivity))
                                    }
                                }
                            }
                            // After the check passes, the coach-lesson request answers in
                            // onCoachLesson, which opens the appointment screen.
                            9 -> {//预约私教课
                                commonScope.launch {
                                    if (checkMshipCardEnable(true,9)) {
                                        homePresenter?.coachLessonList()
                                    }
                                }
                            }
                            // The status code from this request is handled in onOverCardStat.
                            10 -> {//预约霸王卡
                                loading()
                                homePresenter?.getOverlordCardStatList()
                            }
                            11 -> {//户外跑
                                loading()
                                homePresenter?.getAccoutManagerDialog()
                            }

                        }
                    }
                }
            }

            // The placeholder row built in onList carries emptyFlag -1, and that value selects the
            // empty view.
            override fun itemViewType(position: Int): Int {
                return list[position].emptyFlag
            }

            // The context is force-unwrapped, so a null context throws here.
            override fun emptyView(context: Context?): FrameLayout {
                return CSViewUtils.createEmptyView(
                    context!!,
                    R.mipmap.icon_place_holder_sport_overview_empty,
                    "暂无任务"
                )
            }

        }
        return coinTaskAdapter!!
    }

    /**
     * 检查是否有可用会籍卡
     */
    suspend fun checkMshipCardEnable(
        needDialog: Boolean = true,
        type: Int
    ): Boolean {
        // The spinner covers only the presenter call and is hidden before either branch runs. When
        // no card is available, needDialog chooses between the explanatory dialog and going
        // straight to the purchase screen. The method returns false in both cases, so callers
        // should continue only on true.
        loading()
        val canLook = homePresenter?.checkAvailableCard(
            CSLocalRepo.curStoreId(),
            CSLocalRepo.userIdBusi()
        )
        loadingHide()
        if (!canLook!!) {
            if (needDialog) {
                showDialogNeedBuyMembershipCard(type)
            } else {
                startActivity(
                    MainBuyActivity.obtain(
                        this,
                        MainBuyType.MSHIPCARD
                    )
                )
            }
            return false
        }
        return true
    }

    /**
     * 显示购买提示
     */
    private fun showDialogNeedBuyMembershipCard(type: Int? = 0) {
        // The message ending depends on type: 6 names group classes, 9 names private lessons, and
        // any other value, including the default 0 passed from onOverCardStat, asks the user to
        // buy a card.
        CSDialogStandard.with()
            .message(
                "您无有效会籍卡，" + when (type) {
                    6 -> "不可预约团操课"
                    9 -> "不可预约私教课"
                    else -> "请先购买会籍卡"
                }
            )
            .center()
            .title("温馨提示")
            .bleft(rstr(R.string.btn_cancel)) { f, _, _ ->
                f.dismiss()
            }
            .bright("购买会籍卡") { f, _, _ ->
                f.dismiss()
                startActivity(
                    MainBuyActivity.obtain(
                        this@MainCoinListActivity,
                        MainBuyType.MSHIPCARD
                    )
                )
            }
            .show(supportFragmentManager)
    }

    /**
     * The lesson list is ignored; any result opens the appointment screen.
     */
    override fun onCoachLesson(b: List<LessonACoachBean>?) {
        startActivity(MainAppointCurseActivity.obtain(this@MainCoinListActivity))
    }

    /**
     * After a refill the list is never empty. A null or empty result becomes a single placeholder
     * row with emptyFlag -1, so the adapter draws its empty view instead of a blank list.
     */
    override fun onList(b: MutableList<CoinTaskListBean>?) {
        loadingHide()
        if (taskDataList.isNotEmpty()) {
            taskDataList.clear()
        }
        if (b.isNullOrEmpty()) {
            taskDataList.add(CoinTaskListBean(emptyFlag = -1))
        } else {
            taskDataList.addAll(b)
        }
        coinTaskAdapter?.notifyDataSetChanged()
    }

    /**
     * "80100" shows the generic buy-card dialog, "80101" opens the free-card web page, and any
     * other non-null code opens the overlord-card screen. A null code only hides the spinner.
     */
    override fun onOverCardStat(b: String?) {
        loadingHide()
        if (b != null) {
            when (b) {
                "80100" -> {
                    showDialogNeedBuyMembershipCard()
                }
                "80101" -> {
                    startActivity(
                        Intent(
                            this@MainCoinListActivity,
                            ComWebActivity::class.java
                        )
                            .putExtra("adsTitle", "霸王卡")
                            .putExtra("adsUrl", Constants.freeCard)
                    )
                }
                else -> {
                    startActivity(MainOverlordActivity.obtain(this))
                }

            }
        }

    }

    /**
     * Only the last entry's values survive the loop. An empty list keeps the previous values but
     * still opens the page; on first use that sends "-1" and "0".
     */
    override fun onLessonMag(b: ArrayList<MineSettingManagerBean>?) {
        loadingHide()
        if (b != null) {
            for (value in b) {
                thirdGdAuth = value.thirdGdAuth
                authGdCoin = value.authGdCoin
            }
            startActivity(OutDoorWebActivity.obtain(this)
                .putExtra("adsTitle", "户外跑")
                .putExtra(
                    "adsUrl",
                    Constants.getOutdoorRunUrl(
                        thirdGdAuth.toString(),
                        authGdCoin.toString()
                    )
                )
            )
        }
    }

    /**
     * The payload is ignored; any call shows loading and reloads the whole task list.
     */
    override fun onData(b: String?) {
        loading()
        homePresenter?.coinTaskList()
    }

    /**
     * Every failure ends the spinner and toasts the exception message, which may be null.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }
}
