/*
 * Shows a non-cancellable dialog listing coin tasks, where each row's button either claims the
 * task's reward through MainHomePresenter or opens the screen that completes the task. The dialog
 * attaches itself to the presenter as its view in onCreate, and the results come back through the
 * IAdCoinView and IBaseDataView callbacks, which fill the header amount, show toasts or open
 * further screens. The task list must be passed through data() before the view is built, because
 * the adapter is created once over dataMag in onViewCreated. Tasks that need a membership card run
 * a suspend availability check in a main-thread coroutine scope before navigating.
 */
package cn.welviren.customer.util.dialog.receive

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.home.CoinTaskListBean
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.data.run.OutDoorWebActivity
import cn.welviren.customer.ui.home.ActivityStrategiesActivity
import cn.welviren.customer.ui.home.LddSmallActivity
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.MainCoinListActivity
import cn.welviren.customer.ui.home.MainLGroupListActivity
import cn.welviren.customer.ui.home.MainOverlordActivity
import cn.welviren.customer.ui.home.daily_share.LdodoDailyShareActivity
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.index.IAdCoinView
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSBaseDialog
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ReceiveCircleCoinRecommendDialog : CSBaseDialog() ,IAdCoinView,IBaseDataView{



    companion object {

        /**
         * Entry point for the chain with().data(list).show(fm); it only builds a fresh instance.
         */
        fun with(): ReceiveCircleCoinRecommendDialog {
            return ReceiveCircleCoinRecommendDialog()
        }

    }


    /**
     * Read once, when the adapter is built in onViewCreated, so data() has to be called before the
     * dialog is shown for the rows to appear.
     */
    var dataMag: ArrayList<CoinTaskListBean> = arrayListOf<CoinTaskListBean>()
    /**
     * Created with the dialog and attached to it in onCreate, so every presenter call below
     * reports back to this instance's callbacks.
     */
    var homePresenter = MainHomePresenter()
    /**
     * Hold -1 and 0 until onLessonMag overwrites them; both are turned into strings for the
     * outdoor-run URL.
     */
    private var thirdGdAuth = -1
    private var authGdCoin = 0

    /**
     * Replaces the list reference and returns this, so it can be chained after with().
     */
    fun data(data: ArrayList<CoinTaskListBean>): ReceiveCircleCoinRecommendDialog {
        this.dataMag = data
        return this
    }

    /**
     * Created on first use; the Main dispatcher keeps startActivity and dismiss inside the
     * launched blocks on the UI thread.
     */
    val commonCorScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the view is created so the dialog theme takes effect.
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
        homePresenter.attach(this)
        // Requests the header data as soon as the fragment exists, before the view is inflated.
        homePresenter.homeReadyReceiveFinish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_receive_circle_coin_recommend_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside taps no longer close the dialog, so it closes only through the
        // close icon, the bottom button or a task action.
        isCancelable = false

        requireView().findViewById<RecyclerView>(R.id.ll_dialog_recommend).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.ll_dialog_recommend).adapter =
            object : UnicoRecyListEmptyAdapter<CoinTaskListBean>(context, dataMag, R.layout.item_coin_task) {
                val TAG = javaClass.simpleName
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: CoinTaskListBean?,
                    position: Int,
                    payloads: MutableList<Any>
                ) {
                    // A null item throws here, because of the non-null assertion.
                    item!!.let {
                        val progressBar = holder?.getView(R.id.item_task_progress) as ProgressBar
                        progressBar.visibility = if (it.isProgressVisible) View.VISIBLE else View.GONE
                        val tagIv = holder.getView(R.id.item_coin_tag_ic) as CSImageView
                        // A null logo becomes an empty Uri, leaving the square placeholder image
                        // in place.
                        CSImageLoader.display(tagIv, Uri.parse(it.actionTypeLogo ?: ""), R.mipmap.icon_place_holder_square)
                        val tagTv = holder.getView(R.id.item_coin_task) as CSTextView
                        tagTv.text = it.titleName()
                        val taskDesTv = holder.getView(R.id.item_coin_task_des) as CSTextView
                        taskDesTv.text = it.taskDescribe
                        val unitTv = holder.getView(R.id.item_coin_unit) as CSTextView
                        // A null bonusAmount throws here, because of the non-null assertion.
                        unitTv.text = "+" + CSSCharTool.formatNum4SportRecord(item.bonusAmount!!)
                        val getTv = holder.getView(R.id.item_coin_get) as CSTextView

                        // isNew wins over isRecommend: isNew=false with isRecommend=1 gives the
                        // run-task icon, and if neither holds, -1 is passed on.
                        val drawableResId = if (item.isNew) R.mipmap.icon_new_task else if (item.isRecommend == 1) R.mipmap.icon_new_run_task else -1
                        CSViewUtils.setDrawables(tagTv, 2, drawableResId)

                        // Null fields fall back to a max of 1 and a progress of 0, so a task with
                        // no cap and no count shows an empty bar.
                        progressBar.max = item.actionBonusCap ?: 1
                        progressBar.progress = item.currentFinishedCount ?: 0
                        getTv.text = item.btnTitle
                        getTv.isEnabled = item.isChickGet
                        getTv.setBackgroundResource(item.selectBgColor())
                        // The text is white for "已领取", or for "领取" when isGet is false. It is
                        // black for "领取" when isGet is true, and yellow for every other title.
                        getTv.setTextColor(resColor(if (item.btnTitle == "已领取" || (!item.isGet && item.btnTitle == "领取")) R.color.white else if (item.isGet && item.btnTitle == "领取") R.color.black_0c0c0c else R.color.color_ffd43f))
                        getTv.setOnClickListener { _ ->
                            if (item.isGet) {
                                homePresenter.coinGet(item.taskId)
                            } else {
                                // An actionType with no branch here, such as 3, does nothing and
                                // leaves the dialog open.
                                when (item.actionType) {
                                    // Codes 0, 2, 7, 8 and 12 all open the same guide page with
                                    // the task's guide list.
                                    0 -> {//浏览活动攻略
                                        startActivity(
                                            ActivityStrategiesActivity.obtain(
                                                context,
                                                item.taskGuideBookList
                                            )
                                        )
                                        dismiss()
                                    }
                                    1 -> {//浏览商城首页
                                        startActivity(
                                            LddSmallActivity.obtain(context)
                                                .putExtra("adsUrl", Constants.mallHome)
                                        )
                                        dismiss()
                                    }

                                    2 -> {
                                        startActivity(
                                            ActivityStrategiesActivity.obtain(
                                                context,
                                                item.taskGuideBookList
                                            )
                                        )
                                        dismiss()
                                    }
                                    4 -> {
                                        startActivity(MainBuyActivity.obtain(context, MainBuyType.MSHIPCARD))
                                        dismiss()
                                    }
                                    5 -> {//每日分享
                                        startActivity(
                                            LdodoDailyShareActivity.obtain(
                                                context,
                                                System.currentTimeMillis()
                                            )
                                        )
                                        dismiss()
                                    }

                                    6 -> {//新加团操选择页面
                                        // dismiss is registered as a completion handler, so it
                                        // runs whether the card check passes, fails or throws. The
                                        // purchase prompt is shown on the activity's fragment
                                        // manager, so it stays on screen after this dialog closes.
                                        commonCorScope.launch {
                                            if (!checkMshipCardEnable(type = 6)) return@launch
                                            startActivity(
                                                MainLGroupListActivity.obtain(
                                                    context
                                                )
                                            )
                                        }.invokeOnCompletion { dismiss() }
                                    }

                                    7 -> {
                                        startActivity(
                                            ActivityStrategiesActivity.obtain(
                                                context,
                                                item.taskGuideBookList
                                            )
                                        )
                                        dismiss()

                                    }
                                    8 -> {
                                        startActivity(
                                            ActivityStrategiesActivity.obtain(
                                                context,
                                                item.taskGuideBookList
                                            )
                                        )
                                        dismiss()
                                    }
                                    9 -> {//预约私教课
                                        commonCorScope.launch {
                                            if (!checkMshipCardEnable(type = 9)) return@launch
                                            // Runs only when a valid membership card was found;
                                            // the dialog is then dismissed on completion, as in
                                            // case 6.
                                            homePresenter.coachLessonList()
                                        }.invokeOnCompletion { dismiss() }

                                    }
                                    10 -> {//购买霸王卡
                                        // The dialog is dismissed right away, without waiting for
                                        // the presenter's reply.
                                        homePresenter.getOverlordCardStatDialog()
                                        dismiss()
                                    }
                                    // Unlike the other branches, this one leaves the dialog open.
                                    11 -> {
                                        homePresenter.getAccoutManager()
                                    }

                                    12 -> {
                                        startActivity(
                                            ActivityStrategiesActivity.obtain(
                                                context,
                                                item.taskGuideBookList
                                            )
                                        )
                                        dismiss()
                                    }


                                }
                            }

                        }
                    }

                }

                override fun itemViewType(position: Int): Int {
                    // The view type comes from each item's emptyFlag, so the list itself decides
                    // which rows use the empty layout.
                    return list[position].emptyFlag
                }

                // A placeholder image with the "暂无任务" text.
                override fun emptyView(context: Context?): FrameLayout {
                    return CSViewUtils.createEmptyView(
                        context!!,
                        R.mipmap.icon_place_holder_sport_overview_empty,
                        "暂无任务"
                    )
                }

            }
        // Opens the full coin-task list when the fragment is attached; the dialog is dismissed
        // either way.
        requireView().findViewById<CSTextView>(R.id.tv_recommend_dialog_btn).setOnClickListener {
            if (context != null)
                startActivity(MainCoinListActivity.obtain(requireContext()))
            dismiss()
        }
        requireView().findViewById<CSImageView>(R.id.ads_close).setOnClickListener {
            dismiss()
        }
    }

     /**
      * Asks the presenter whether the current store and user hold an available card. A null answer
      * throws at the assertion. With no card, it shows the explanatory dialog, or opens the
      * membership purchase page when needDialog is false, and returns false. Callers in this
      * dialog pass only type, so they always get the explanatory dialog.
      */
     suspend fun checkMshipCardEnable(needDialog: Boolean = true, type: Int): Boolean {
        val availableTemp = homePresenter.checkAvailableCard(
            CSLocalRepo.curStoreId(),
            CSLocalRepo.userIdBusi()
        )
        if (!availableTemp!!) {
            if (needDialog) showDialogNeedBuyMembershipCard(type) else {
                if (context != null)
                    startActivity(MainBuyActivity.obtain(requireContext(), MainBuyType.MSHIPCARD))
            }
            return false
        }
        return true
    }


    private fun showDialogNeedBuyMembershipCard(type: Int? = 0) {
        // Type 6 gets the group-class wording and type 9 the private-lesson wording; anything
        // else, including the default 0 used by onOverCardStat, gets the generic buy-a-card
        // wording.
        val tips = "您无有效会籍卡，" + when (type) {
            6 -> "不可预约团操课"
            9 -> "不可预约私教课"
            else -> "请先购买会籍卡"
        }
        CSDialogStandard.with()
            .message(tips)
            .center()
            .title("温馨提示")
            .bleft(rstr(R.string.btn_cancel)) { fragment, _, _ ->
                fragment.dismiss()
            }
            .bright("购买会籍卡") { fragment, _, _ ->
                fragment.dismiss()
                // Checks the host context because this button can be tapped after the recommend
                // dialog itself has been dismissed.
                if (context != null)
                    startActivity(MainBuyActivity.obtain(requireContext(), MainBuyType.MSHIPCARD))
            }
            .show(requireActivity().supportFragmentManager)
    }

    /**
     * Any exception from show, such as the IllegalStateException FragmentManager raises once state
     * is saved, is dropped, and the dialog simply does not appear.
     */
    fun show(fm: FragmentManager) {
        try {

            show(fm, javaClass.simpleName)
        } catch (ex: Exception) {

        }
    }


    /**
     * The error is shown only while the fragment is attached; otherwise it is dropped.
     */
    override fun onFailed(e: Throwable, code: Int) {
        if (context != null)
        CSToast.t(requireContext(), e.message)
    }

    override fun onData(b: String?) {
    }

    override fun onAllCoinTask(b: String?) {
    }

    override fun onCoinFinish(b: String?) {
        b?.let {
            val dialogNum = requireView().findViewById<CSTextView>(R.id.tv_recommend_num)
            val content = "今日还可获得${CSSysUtil.formatNum(it.toDouble(), 2)}圈币"
            val span = SpannableString(content)
            if (context != null) {
                val size = CSSysUtil.sp2px(requireContext(), 25f)
                span.setSpan(
                    AbsoluteSizeSpan(size),
                    span.indexOf("得") + 1,
                    span.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            span.setSpan(
                ForegroundColorSpan(rcolor(R.color.color_ffdd00)),
                span.indexOf("得") + 1,
                span.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            dialogNum.text = span
        }
    }

    override fun onOverCardStat(b: String?) {
        b?.let {
            // Only "80100" and "80101" get special handling; any other value opens the overlord
            // card page.
            if (it == "80100") {
                showDialogNeedBuyMembershipCard()
            } else if (it == "80101") {
                // Unlike the other branches, this intent is built without checking that the
                // fragment is attached.
                val intent = Intent(context, ComWebActivity::class.java)
                    .putExtra("adsTitle", "霸王卡")
                    .putExtra("adsUrl", Constants.freeCard)
                startActivity(intent)
            } else {
                if (context != null)
                    startActivity(MainOverlordActivity.obtain(requireContext()))
            }
        }
    }

    /**
     * The loop keeps only the last entry's values, so with two entries the second one is used; an
     * empty list leaves the earlier values, or the defaults -1 and 0.
     */
    override fun onLessonMag(b: ArrayList<MineSettingManagerBean>) {
        b?.let {
            for (item in it) {
                thirdGdAuth = item.thirdGdAuth
                authGdCoin = item.authGdCoin
            }
            if (context != null) {
                startActivity(
                    OutDoorWebActivity.obtain(requireContext())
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
            // Runs whether or not the page could be started.
            dismiss()
        }
    }


}
