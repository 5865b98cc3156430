/*
 * Shows a member's exercise overview: totals, today's activity, body measurements and monthly
 * rankings. initView creates and attaches a presenter and starts a load, and each later refresh
 * takes the same route: onRefresh shows loading and asks the presenter, then onLesson or onFailed
 * ends the refresh and loading states. onLesson keeps the latest non-null bean in dataFmBean and
 * setData turns it into styled spans, with initTodayData filling a horizontal list. Refreshes come
 * from pull-to-refresh, from data() when the tab is shown and from a broadcast receiver registered
 * in initView and unregistered in onDestroy. The isBodyMeasureDataShow flag is shared by onLesson
 * and the toggle click, so masking of body values survives reloads.
 */
package cn.welviren.customer.ui.data

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.MainFmDataTodayListBean
import cn.welviren.customer.bean.data.MainDataFmBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.data.bm.MemberBodyMeasureRecordActivity
import cn.welviren.customer.ui.data.ranking.UserDataRanKingActivity
import cn.welviren.customer.ui.data.run.OutDoorWebActivity
import cn.welviren.customer.ui.data.run.OutdoorRunningActivity
import cn.welviren.customer.ui.data.sport_history.UserDataSportHistoryActivity
import cn.welviren.customer.ui.data.data_detail.UserDataDetailCoachActivity
import cn.welviren.customer.ui.data.data_detail.UserDataDetailOyxActivity
import cn.welviren.customer.ui.data.data_detail.UserDataDetailTuankeActivity
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.ui.home.daily_share.LdodoDailyShareActivity
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.GzSpanTypeface
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSFrameLayout
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CSUserAvatar
import cn.welviren.customer.widget.refresh.CSRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * describe: 主页-数据
 */
class MainDataFragment : BaseKtLazyWithHiddenFragment(), OnRefreshListener, IIMainDataFm {

    companion object {
        fun instance(): MainDataFragment {
            // Bundle.EMPTY is the platform's shared empty bundle, so no values are passed in
            // through the arguments.
            val args = Bundle.EMPTY
            val target = MainDataFragment()
            target.arguments = args
            return target
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_main_fix_data_ui

    /**
     * Created and attached in initView before the first onRefresh; onRefresh calls it with a safe
     * call, so a request made before then would be skipped.
     */
    private var dataFmPresenter: MainDataFmPresenter? = null
    /**
     * Holds the last non-null bean delivered to onLesson; a null delivery leaves the previous
     * value in place. The run button and the body-measure refill read it after setData has run.
     */
    private var dataFmBean: MainDataFmBean? = null

    /**
     * Backing list handed to the today adapter; initTodayData clears and refills it on every
     * render, and the entry order matters to itemClickObtain.
     */
    private val todayData = ArrayList<MainFmDataTodayListBean>()
    override fun initView() {
        // The presenter must exist and be attached before the onRefresh call below, or the first
        // load would not be requested.
        dataFmPresenter = MainDataFmPresenter()
        dataFmPresenter!!.attach(this)

        // Starts the first load at once; the refresh layout is passed only to satisfy the listener
        // signature, since onRefresh does not use its argument.
        onRefresh(requireView().findViewById<CSRefreshLayout>(R.id.layout_fm_user_data_refresh_layout))
        // Load-more is turned off, so the layout offers pull-to-refresh only.
        requireView().findViewById<CSRefreshLayout>(R.id.layout_fm_user_data_refresh_layout).setEnableLoadMore(false)

        initClickLisener()
        setTxtStyle()
        // From Android 13 (TIRAMISU) a runtime-registered receiver takes an export flag;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action. Older versions use
        // the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(curRunMainReceiver, IntentFilter(Constants.BROADCAST_ACTION_INTENT_THIRD_GDAUTH), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context?.registerReceiver(curRunMainReceiver, IntentFilter(Constants.BROADCAST_ACTION_INTENT_THIRD_GDAUTH))
        }
        // History is opened with tab index 0 under the same extra key that the detail pages below
        // use.
        requireView().findViewById<CSTextView>(R.id.fm_user_data_home_title_btn_history).setOnClickListener {
            startActivity(Intent(context, UserDataSportHistoryActivity::class.java).apply {
                putExtra("data_detail_tab_index", 0)
            })
        }
        // The share page is given the current time in milliseconds.
        requireView().findViewById<CSTextView>(R.id.fm_user_data_home_title_btn_share).setOnClickListener {
            startActivity(LdodoDailyShareActivity.obtain(requireActivity(), System.currentTimeMillis()))
        }
    }

    /**
     * When the GDAUTH action arrives it runs the same refresh as a pull, so a new thirdGdAuth
     * value reaches dataFmBean and, through it, the run button.
     */
    var curRunMainReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Constants.BROADCAST_ACTION_INTENT_THIRD_GDAUTH -> {
                    onRefresh(requireView().findViewById<CSRefreshLayout>(R.id.layout_fm_user_data_refresh_layout))
                }
            }
        }
    }

    /**
     * Builds exactly four entries in a fixed order: aerobic, private coach, group class, swimming.
     * todayExerciseInfo must be non-null, because the !! below throws otherwise.
     */
    private fun initTodayData(b: MainDataFmBean) {
        // Cleared first so that repeated refreshes replace the four entries instead of adding
        // more.
        if (todayData.isNotEmpty()) {
            todayData.clear()
        }

        //有氧运动
        val todayOxyCal = b.todayExerciseInfo!!.todayAerobic?.toDoubleOrNull() ?: 0.0
        // The aerobic figure is read as metres and switches to kilometres at 1000: "2500" gives
        // formatNum(2.5) with unit 公里, "800" gives formatNum(800.0) with unit 米. A null or
        // non-numeric value becomes 0.0 and shows "0" 公里.
        val todayAerobic = if (todayOxyCal >= 1000) {
            val sts = CSSysUtil.formatNum(todayOxyCal * 0.001)
            MainFmDataTodayListBean("有氧运动", sts, "公里")
        } else if (todayOxyCal == 0.0) {
            MainFmDataTodayListBean("有氧运动", "0", "公里")
        } else {
            val stis = CSSysUtil.formatNum(todayOxyCal)
            MainFmDataTodayListBean("有氧运动", stis, "米")
        }
        todayData.add(todayAerobic)

        // A null or empty private-course count is shown as "0"; any other text is used as it is.
        val stp = if (b.todayExerciseInfo?.todayPrivateCourse.isNullOrEmpty()) {
            "0"
        } else {
            b.todayExerciseInfo!!.todayPrivateCourse
        }
        todayData.add(MainFmDataTodayListBean("私教课", stp, "节"))

        // The group-class count is passed through with no empty-string default, unlike the private
        // and swimming counts.
        val stg = b.todayExerciseInfo!!.todayGroupCourse
        todayData.add(MainFmDataTodayListBean("团操课", stg, "节"))

        // The swimming count gets the same null-or-empty to "0" rule as the private count.
        val sts = if (b.todayExerciseInfo?.todaySwimmingCourse.isNullOrEmpty()) {
            "0"
        } else {
            b.todayExerciseInfo!!.todaySwimmingCourse
        }
        todayData.add(MainFmDataTodayListBean("泳教课", sts, "节"))

        // The RecyclerView is set up again and a new adapter is built on every call, so a refresh
        // swaps the adapter instead of notifying the old one.
        requireView().findViewById<RecyclerView>(R.id.rc_fm_main_data_data).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rc_fm_main_data_data).isFocusable = false
        requireView().findViewById<RecyclerView>(R.id.rc_fm_main_data_data).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rc_fm_main_data_data).adapter =
            object : UnicoRecyAdapter<MainFmDataTodayListBean>(
                    context,
                    todayData,
                    R.layout.item_main_home_data_today
            ) {
                // Each cell has 10dp side margins and a value line made of two spans: the value in
                // DIN bold alternate at 20sp via CsSpanTypeface, then the unit at 11sp. For
                // example, "2.5" followed by a small "公里".
                override fun convert(
                        holder: UnicoViewsHolder?,
                        item: MainFmDataTodayListBean?,
                        position: Int,
                        payloads: MutableList<Any>?
                ) {
                    val itemRootView: View? = holder?.getView(R.id.item_main_data_container)
                    // The margins are changed only when the item's layout params are
                    // MarginLayoutParams; the as? cast gives null otherwise.
                    val wlpm = itemRootView?.layoutParams as? ViewGroup.MarginLayoutParams
                    if (wlpm != null) {
                        wlpm.leftMargin = CSSysUtil.dp2px(context, 10f)
                        wlpm.rightMargin = CSSysUtil.dp2px(context, 10f)
                    }
                    itemRootView?.layoutParams = wlpm

                    val tv_name: TextView? = holder?.getView(R.id.tv_home_data_today_name)
                    val tv_value: TextView? = holder?.getView(R.id.tv_home_data_today_value)
                    tv_name?.text = item?.name ?: ""
                    val svb = SpannableStringBuilder()
                    // A null item falls back to "0" for the value, "" for the name and "" for the
                    // unit.
                    val tvValue = item?.value ?: "0"
                    var ssv = SpannableString(tvValue)
                    ssv.setSpan(CsSpanTypeface("",
                            ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_bold_alternate)
                            , ViewUtils.sp2px(this@MainDataFragment.resources, 20f))
                            , 0, ssv.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    svb.append(ssv)
                    val tvU = item?.unit ?: ""
                    ssv = SpannableString(tvU)
                    ssv.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MainDataFragment.requireContext(), 11f))
                            , 0
                            , ssv.length
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    svb.append(ssv)
                    tv_value?.text = svb
                }

                override fun getItemCount(): Int = list.size

                // Positions follow the order used in initTodayData: 0 opens the aerobic detail, 1
                // the coach detail, 2 the group-class detail, and any other position (3, swimming)
                // opens the coach detail with LsnType.SWIMCOACH. Every branch passes tab index 0.
                override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MainFmDataTodayListBean?, position: Int) {
                    when (position) {
                        0 -> startActivity(
                                UserDataDetailOyxActivity.obtain(this@MainDataFragment.requireContext()).putExtra("data_detail_tab_index", 0)
                        )
                        1 -> startActivity(Intent(context, UserDataDetailCoachActivity::class.java).apply {
                            putExtra("data_detail_tab_index", 0)
                        })
                        2 -> startActivity(Intent(context, UserDataDetailTuankeActivity::class.java).apply {
                            putExtra("data_detail_tab_index", 0)
                        })
                        else -> startActivity(UserDataDetailCoachActivity.obtain(this@MainDataFragment.requireContext(), LsnType.SWIMCOACH).putExtra("data_detail_tab_index", 0))
                    }
                }
            }
    }

    /** 初始化所有的View */
    @SuppressLint("SetTextI18n")
    private fun setData(b: MainDataFmBean) {
        // Selected state means the body values are hidden; it mirrors the shared flag so the icon
        // matches after each render.
        requireView().findViewById<CSImageView>(R.id.layout_fm_user_data_home_body_measure_btn_visibility).isSelected = !isBodyMeasureDataShow

        // Lifetime totals use the form "label\nvalue". The typeface span runs from the newline to
        // the end, covering the value, and the colour span runs from 0 to the newline, covering
        // the label. For example, "累计运动次数(次)\n12" puts the 22sp DIN font on "\n12".
        val tvTimes = "累计运动次数(次)\n${b.totalTimes}"
        var sstimes = SpannableString(tvTimes)
        val tfTimes = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_headlinea)
        sstimes.setSpan(
                CsSpanTypeface("", tfTimes, ViewUtils.sp2px(resources, 22F)), tvTimes.indexOf("\n"), sstimes.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        var color = Color.parseColor("#0C0C0C")
        sstimes.setSpan(ForegroundColorSpan(color), 0, tvTimes.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        val calorie = CSSysUtil.formatNum(b.totalCalorie.toDouble(), 0, true, false)
        val tvCal = "累计消耗热量 (kcal)\n$calorie"
        var ssCal = SpannableString(tvCal)
        val tfCal = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_headlinea)
        ssCal.setSpan(
                CsSpanTypeface("", tfCal, ViewUtils.sp2px(resources, 22F)), tvCal.indexOf("\n"), ssCal.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        color = Color.parseColor("#0C0C0C")
        ssCal.setSpan(ForegroundColorSpan(color), 0, tvCal.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //累计运动时长
        val timeRun = CSSCharTool.convertMillsToTimeUnit(b.totalDuration.toLong())
        val tvRunTime = "累计运动时长 (分钟)\n${timeRun.first}"
        var ssRunTime = SpannableString(tvRunTime)
        val tfRunTime = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_headlinea)
        ssRunTime.setSpan(
                CsSpanTypeface("", tfRunTime, ViewUtils.sp2px(resources, 22F)), tvRunTime.indexOf("\n"), ssRunTime.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        color = Color.parseColor("#0C0C0C")
        ssRunTime.setSpan(ForegroundColorSpan(color), 0, tvRunTime.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The three lifetime spans are set only after all of them are built.
        requireView().findViewById<CSTextView>(R.id.tv_fm_main_data_exercise_times).text = sstimes
        requireView().findViewById<CSTextView>(R.id.tv_fm_main_data_consume).text = ssCal
        requireView().findViewById<CSTextView>(R.id.tv_fm_main_data_duration).text = ssRunTime


        //今日消耗
        val r2todayCalorie = b.todayExerciseInfo?.todayCalorie
        // Today's figures reverse the layout to "value\nlabel", so both spans run from 0 to the
        // newline and style only the value, in white at 24sp. A null todayCalorie is rendered by
        // the template as the text "null".
        val tvTConsum = "$r2todayCalorie\n今日消耗能量(kcal)"
        var ssTConsum = SpannableString(tvTConsum)
        val tfTConsum = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_bold_alternate)
        ssTConsum.setSpan(
                CsSpanTypeface("", tfTConsum, ViewUtils.sp2px(resources, 24f)), 0, tvTConsum.indexOf("\n"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        color = Color.parseColor("#FFFFFF")
        ssTConsum.setSpan(ForegroundColorSpan(color), 0, tvTConsum.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        //今日运动时长
        val r2todayDuration = CSSCharTool.timeConversion(b.todayExerciseInfo?.todayDuration!!.toInt())
        val tvTsport = "${r2todayDuration}\n今日运动时长"
        var ssTsport = SpannableString(tvTsport)
        val tfTsport = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_bold_alternate)
        ssTsport.setSpan(
                CsSpanTypeface("", tfTsport, ViewUtils.sp2px(resources, 24f)), 0, tvTsport.indexOf("\n"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        color = Color.parseColor("#FFFFFF")
        ssTsport.setSpan(ForegroundColorSpan(color), 0, tvTsport.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        // The two today spans are assigned together once both are built.
        requireView().findViewById<CSTextView>(R.id.tv_fm_main_data_consume_today).text = ssTConsum
        requireView().findViewById<CSTextView>(R.id.tv_fm_main_data_duration_today).text = ssTsport



        val dataMeasure = b.measurementInfo
        val measureWeight = dataMeasure?.weight
        val tvWeight = "$measureWeight\n体重(kg)"
        var sswg = SpannableString(tvWeight)
        val tfWeight = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_bold_alternate)
        sswg.setSpan(
                CsSpanTypeface("", tfWeight, ViewUtils.sp2px(resources, 24f)), 0, tvWeight.indexOf("\n"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        color = Color.parseColor("#B7721F")
        sswg.setSpan(ForegroundColorSpan(color), 0, tvWeight.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        //骨骼肌
        val bfm = dataMeasure?.smm
        val bmfP = "$bfm\n骨骼肌(kg)"
        var ssbfm = SpannableString(bmfP)
        val tfBmf = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_bold_alternate)
        ssbfm.setSpan(
                CsSpanTypeface("", tfBmf, ViewUtils.sp2px(resources, 24f)), 0, bmfP.indexOf("\n"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        color = Color.parseColor("#B7721F")
        ssbfm.setSpan(ForegroundColorSpan(color), 0, bmfP.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //体脂率
        val smm = dataMeasure?.bfmPercent
        val smmStr = "$smm\n体脂率(%)"
        var smmStrS = SpannableString(smmStr)
        val smmStrP = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_bold_alternate)
        smmStrS.setSpan(
                CsSpanTypeface("", smmStrP, ViewUtils.sp2px(resources, 24f)), 0, smmStr.indexOf("\n"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        color = Color.parseColor("#B7721F")
        smmStrS.setSpan(ForegroundColorSpan(color), 0, smmStr.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //BMI
        val tvRate = "${b.measurementInfo?.bmi}\nBMI"
        var ss_rate = SpannableString(tvRate)
        val tf_rate = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_bold_alternate)
        ss_rate.setSpan(
                CsSpanTypeface("", tf_rate, ViewUtils.sp2px(resources, 24f)), 0, tvRate.indexOf("\n"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        color = Color.parseColor("#B7721F")
        ss_rate.setSpan(ForegroundColorSpan(color), 0, tvRate.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val nowDayRecord = b.todayExerciseInfo!!
        val todayAerobic = nowDayRecord.todayAerobic
        val in2today = todayAerobic?.toDoubleOrNull() ?: 0.toDouble()

        //今日数据
        initTodayData(b)



        //排名
        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_storeName).text =
                "${CSLocalRepo.clubName()}${b.currentMonthRanking?.storeName}"
        // The nickname comes from local storage, not from the bean, as does the club-name prefix
        // of the store name above.
        requireView().findViewById<CSTextView>(R.id.acd_member_name).text = CSLocalRepo.nickName()
        //头像赋值
        val ivAvatar: CSUserAvatar = requireView().findViewById(R.id.layout_fm_data_self_avatar)
        // The second argument is a drawable resource chosen by gender value 1 versus any other
        // value.
        ivAvatar.loadHeader(
                CSLocalRepo.avatar(),
                if (CSLocalRepo.gender() == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male
        )

        //性别不同，底图不同
        if (CSLocalRepo.gender() == 1) {
            // Gender value 1 selects one set of three backgrounds (top banner, body figure, gender
            // icon). Any other value, including an unset one, selects the other set.
            requireView().findViewById<ConstraintLayout>(R.id.fm_user_data_home_title_root_top)
                    .setBackgroundResource(R.mipmap.bg_data_main_top)
            requireView().findViewById<CSImageView>(R.id.iv_fm_main_data_body)
                    .setBackgroundResource(R.mipmap.icon_fm_user_data_home_body_girl)
            requireView().findViewById<ImageView>(R.id.iv_main_data_top_sex)
                    .setBackgroundResource(R.mipmap.icon_main_data_female)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.fm_user_data_home_title_root_top).
            setBackgroundResource(R.mipmap.bg_data_main_top_blue)
            requireView().findViewById<CSImageView>(R.id.iv_fm_main_data_body)
                    .setBackgroundResource(R.mipmap.icon_fm_user_data_home_body_boy)
            requireView().findViewById<ImageView>(R.id.iv_main_data_top_sex).setBackgroundResource(R.mipmap.icon_main_data_male)
        }

        // The placeholder shows only when all three ranking infos are null, which includes a null
        // currentMonthRanking. If any one of them is present, the stats layout shows, and missing
        // figures fall back to 0 below.
        if (b.currentMonthRanking?.calorieInfo == null && b.currentMonthRanking?.distanceInfo == null && b.currentMonthRanking?.arriveStoreInfo == null) {
            requireView().findViewById<CSFrameLayout>(R.id.fm_data_ranking_bg_null).visibility = View.VISIBLE
            requireView().findViewById<CSLinearLayout>(R.id.ll_fm_data_ranking_bg_null).visibility = View.GONE
        } else {
            requireView().findViewById<CSFrameLayout>(R.id.fm_data_ranking_bg_null).visibility = View.GONE
            requireView().findViewById<CSLinearLayout>(R.id.ll_fm_data_ranking_bg_null).visibility = View.VISIBLE
            val clk = if (b.currentMonthRanking?.calorieInfo?.achievement.isNullOrEmpty()) {
                "卡路里(kcal)\n${0}"
            } else {
                "卡路里(kcal)\n${CSSysUtil.formatNum(b.currentMonthRanking?.calorieInfo?.achievement!!.toDouble(), 0, true, false)}"
            }

            // The distance achievement is divided by 1000 to match the km label, e.g. "12345"
            // becomes 12.345 before getParseDoublePrice formats it.
            val clm = if (b.currentMonthRanking?.distanceInfo?.achievement.isNullOrEmpty()) {
                "里程(km)\n${0}"
            } else {
                "里程(km)\n${CSSCharTool.getParseDoublePrice((b.currentMonthRanking?.distanceInfo?.achievement?.toDouble()!! / 1000).toString())}"
            }

            // The store-visit count is shown as received, with "0" for null or empty.
            val csd = if (b.currentMonthRanking?.arriveStoreInfo?.achievement.isNullOrEmpty()) {
                "到店次数(次)\n${0}"
            } else {
                "到店次数(次)\n${b.currentMonthRanking?.arriveStoreInfo?.achievement}"
            }


            // Unlike the lifetime block, both the typeface span and the colour span here run from
            // the newline to the end, so only the value is styled.
            var clk_s = SpannableString("$clk")
            val clk_tf = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_headlinea)
            clk_s.setSpan(
                    CsSpanTypeface("", clk_tf, ViewUtils.sp2px(resources, 24f)), clk.indexOf("\n"), clk_s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            color = Color.parseColor("#0C0C0C")
            clk_s.setSpan(ForegroundColorSpan(color), clk.indexOf("\n"), clk_s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            var clm_s = SpannableString("$clm")
            val clm_tf = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_headlinea)
            clm_s.setSpan(
                    CsSpanTypeface("", clm_tf, ViewUtils.sp2px(resources, 24f)), clm.indexOf("\n"), clm_s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            color = Color.parseColor("#0C0C0C")
            clm_s.setSpan(ForegroundColorSpan(color), clm.indexOf("\n"), clm_s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            var csd_s = SpannableString("$csd")
            val csd_tf = ResourcesCompat.getFont(this@MainDataFragment.requireContext(), R.font.din_headlinea)
            csd_s.setSpan(
                    CsSpanTypeface("", csd_tf, ViewUtils.sp2px(resources, 24f)), csd.indexOf("\n"), csd_s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            color = Color.parseColor("#0C0C0C")
            csd_s.setSpan(ForegroundColorSpan(color), csd.indexOf("\n"), csd_s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            requireView().findViewById<CSTextView>(R.id.tv_fm_main_data_calories_month).text = clk_s
            requireView().findViewById<CSTextView>(R.id.tv_fm_main_data_mileage_month).text = clm_s
            requireView().findViewById<CSTextView>(R.id.tv_fm_main_data_store_num_month).text = csd_s

            //排名展示
            requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_paiKm).text =
                    if (b.currentMonthRanking?.distanceInfo?.rankingNo.isNullOrEmpty()) {
                        " -- "
                    } else {
                        "第${b.currentMonthRanking?.distanceInfo?.rankingNo}名"
                    }
            // Each rank shows " -- " when its rankingNo is null or empty, and "第N名" otherwise; the
            // three ranks are judged independently.
            requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_paiK).text =
                    if (b.currentMonthRanking?.calorieInfo?.rankingNo.isNullOrEmpty()) {
                        " -- "
                    } else {
                        "第${b.currentMonthRanking?.calorieInfo?.rankingNo}名"
                    }
            requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_paiCi).text =
                    if (b.currentMonthRanking?.arriveStoreInfo?.rankingNo.isNullOrEmpty() ){
                        " -- "
                    }else{
                        "第${b.currentMonthRanking?.arriveStoreInfo?.rankingNo}名"
                    }
        }

        //体围数据
        requireView().findViewById<CSTextView>(R.id.layout_fm_user_data_home_body_measure_tv_date).text = b.measurementInfo?.dateTime?.replace("-", ".")
        // The date above is shown with each '-' replaced by '.'. Tapping it opens the measurement
        // record list. The listener is re-set on every render.
        requireView().findViewById<CSTextView>(R.id.layout_fm_user_data_home_body_measure_tv_date).setOnClickListener {
            startActivity(MemberBodyMeasureRecordActivity.obtain(requireContext()))
        }
        //切换体测数据显示
        requireView().findViewById<CSImageView>(R.id.layout_fm_user_data_home_body_measure_btn_visibility).setOnClickListener {
            // These defaults cover only null; an empty string passes here and is turned into "- -"
            // later by bodyMeasureInnerData. The listener captures this render's bean b, not
            // dataFmBean.
            var b_weight = b.measurementInfo?.weight ?: "- -"
            var b_fat = b.measurementInfo?.bmi ?: "- -"
            var b_tizhi = b.measurementInfo?.bfmPercent ?: "- -"
            var b_zhifang = b.measurementInfo?.smm ?: "- -"

            // The shared flag is flipped first, then all four values are replaced by "* *" when it
            // is now false. The icon's selected state is set to the inverse of the flag, matching
            // onLesson and setData.
            isBodyMeasureDataShow = !isBodyMeasureDataShow
            if (!isBodyMeasureDataShow) {
                b_weight = "* *"
                b_fat = "* *"
                b_tizhi = "* *"
                b_zhifang = "* *"
            }
            bodyMeasureData(b_weight, b_fat, b_tizhi, b_zhifang)
            it.isSelected = !isBodyMeasureDataShow
        }
    }

    /**
     * Wires only the ranking entry's click, which opens the ranking page.
     */
    private fun setTxtStyle() {
        //排名
        requireView().findViewById<CSTextView>(R.id.tv_fm_main_data_ranking).setOnClickListener {
            startActivity(Intent(context, UserDataRanKingActivity::class.java))
        }

    }


    /**
     * Starts true, meaning values are shown. It lives on the fragment, not in the bean, so the
     * hidden state persists across refreshes.
     */
    private var isBodyMeasureDataShow = true
    /**
     * Produces "label\nvalue". A null or empty value becomes "- -". A value that
     * CSSCharTool.isDoubleOrFloat accepts is formatted by formatNum4SportRecord with 1. Anything
     * else is kept as given. The value part gets GzSpanTypeface with DIN bold alternate at 22sp
     * and color_f16430.
     */
    private fun bodyMeasureInnerData(fragment: MainDataFragment, value: String?, label: String): SpannableString {
        val value2: String = if (value.isNullOrEmpty()) {
            "- -"
        } else if (CSSCharTool.isDoubleOrFloat(value)) {
            CSSCharTool.formatNum4SportRecord(value!!.toDouble(), 1)
        } else {
            value
        }

        val str_s = "${label}\n$value2"
        val sstr_s = SpannableString(str_s)
        val tf = ResourcesCompat.getFont(fragment.requireContext(), R.font.din_bold_alternate)
        sstr_s.setSpan(
                GzSpanTypeface("", tf, ViewUtils.sp2px(fragment.resources, 22F), fragment.resColor(R.color.color_f16430)),
                str_s.indexOf("\n"), sstr_s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sstr_s
    }

    /**
     * Writes the four body-measure views in one pass. The BMI value is the second parameter, in
     * the same order as the callers pass it.
     */
    private fun bodyMeasureData(weight: String, bmi: String, tizhi: String, gslm: String) {
        requireView().findViewById<CSTextView>(R.id.layout_fm_user_data_home_body_measure_tv_weight)
                .text = bodyMeasureInnerData(this, weight, "体重 (kg)")

        requireView().findViewById<CSTextView>(R.id.layout_fm_user_data_home_body_measure_tv_bmi)
                .text = bodyMeasureInnerData(this, bmi, "    BMI   ")

        requireView().findViewById<CSTextView>(R.id.layout_fm_user_data_home_body_measure_tv_tizhi)
                .text = bodyMeasureInnerData(this, tizhi, "体脂率 (%)")

        requireView().findViewById<CSTextView>(R.id.layout_fm_user_data_home_body_measure_tv_gslm)
                .text = bodyMeasureInnerData(this, gslm, "骨骼肌 (kg)")
    }


    /** 切换到数据 TAB 后如何刷新 */
    override fun data() {
        // Showing the tab reloads the data and then rebinds the run button.
        onRefresh(requireView().findViewById<CSRefreshLayout>(R.id.layout_fm_user_data_refresh_layout))
        setOnCLickRun()
    }

    fun setOnCLickRun() {
        loadingHide()
        // The target is read from dataFmBean when the button is tapped, not when it is bound, so a
        // later refresh changes behaviour without rebinding. Values 0 and 1 both open
        // OutdoorRunningActivity with that value under "thirdGdAuth". Value 2 opens the web page,
        // whose URL is built from thirdGdAuth and authGdCoin. A null bean or any other value shows
        // a toast.
        requireView().findViewById<CSImageView>(R.id.iv_fm_main_data_run_btn).setOnClickListener {
            //按 thirdGdAuth 状态跳转对应的跑步页面
            when (dataFmBean?.thirdGdAuth) {
                0 -> {//跳转户外跑步页面
                    startActivity(
                            Intent(context, OutdoorRunningActivity::class.java)
                                    .putExtra("thirdGdAuth",0))
                }
                1 -> {//跳转户外跑步页面
                    startActivity(
                            Intent(context, OutdoorRunningActivity::class.java)
                            .putExtra("thirdGdAuth",1))
                }
                2 -> {//跳转web跑步页面
                    context?.run {
                        startActivity(
                                OutDoorWebActivity.obtain(this@MainDataFragment.requireContext())
                                        .putExtra("adsTitle", "户外跑")
                                        .putExtra("adsUrl", Constants.getOutdoorRunUrl("${dataFmBean?.thirdGdAuth.toString()}", "${dataFmBean?.authGdCoin.toString()}"))
                                        .putExtra("outThirdGdAuth", true)
                        )
                    }
                }
                else -> {
                    CSToast.t(this@MainDataFragment.requireContext(), "活动暂未开启")
                }
            }
        }
    }


    /**
     * Only logs; going hidden neither cancels requests nor clears data.
     */
    override fun onInvisible() {
        CSLogger.e(this, "[${this.javaClass.simpleName}}] onInvisible")
    }

    /**
     * Registers this fragment as the pull-to-refresh listener; onRefresh is the entry point.
     */
    private fun initClickLisener() {
        requireView().findViewById<CSRefreshLayout>(R.id.layout_fm_user_data_refresh_layout)
                .setOnRefreshListener(this)
    }

    /**
     * Ignores its argument. It shows loading and asks the presenter, and the result comes back
     * through onLesson or onFailed, which both end the refresh.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loading()
        dataFmPresenter?.getMainDataAnsOverView()
    }

    /**
     * Refresh and loading end first. Only a non-null bean replaces dataFmBean and runs setData;
     * with a null bean the previous screen stays as it was.
     */
    override fun onLesson(b: MainDataFmBean?) {
        requireView().findViewById<CSRefreshLayout>(R.id.layout_fm_user_data_refresh_layout).finishRefresh()
        loadingHide()
        if (b != null) {
            dataFmBean = b
            setData(dataFmBean!!)
        }

        // The body-measure row is rebuilt from dataFmBean on every callback, with "- -" for null
        // or empty fields and all four fields when no bean has ever arrived.
        var b_weight = if (dataFmBean?.measurementInfo?.weight.isNullOrEmpty()) "- -" else dataFmBean?.measurementInfo?.weight
        var b_fat = if (dataFmBean?.measurementInfo?.bmi.isNullOrEmpty()) "- -" else dataFmBean?.measurementInfo?.bmi
        var b_tizhi = if (dataFmBean?.measurementInfo?.bfmPercent.isNullOrEmpty()) "- -" else dataFmBean?.measurementInfo?.bfmPercent
        var b_zhifang = if (dataFmBean?.measurementInfo?.smm.isNullOrEmpty()) "- -" else dataFmBean?.measurementInfo?.smm

        // Masking follows the shared flag, so values hidden by the toggle stay hidden after a
        // reload.
        if (!isBodyMeasureDataShow) {
            b_weight = "* *"
            b_fat = "* *"
            b_tizhi = "* *"
            b_zhifang = "* *"
        }

        // Every value is non-null here, because each was either replaced by "- -" or passed the
        // null-or-empty check.
        bodyMeasureData(b_weight!!, b_fat!!, b_tizhi!!, b_zhifang!!)
        requireView().findViewById<CSImageView>(R.id.layout_fm_user_data_home_body_measure_btn_visibility).isSelected = !isBodyMeasureDataShow
    }

    /**
     * Ends the refresh, shows the error message in a toast and hides loading; the data already on
     * screen stays as it is.
     */
    override fun onFailed(e: Throwable, code: Int) {
        requireView().findViewById<CSRefreshLayout>(R.id.layout_fm_user_data_refresh_layout).finishRefresh()
        CSToast.t(this@MainDataFragment.requireContext(), e.message)
        loadingHide()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver that initView registered; the two calls are a pair.
        context?.unregisterReceiver(curRunMainReceiver)
    }


}
