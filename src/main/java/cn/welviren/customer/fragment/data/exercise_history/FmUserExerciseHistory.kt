/*
 * Shows a member's exercise history as a paged bar chart of total exercise duration, with a
 * summary card of calories and duration and four per-type rows below it. The presenter made in
 * initView fetches pages through getMyClassCurriculum(history_mode, page) and answers through
 * onLesson or onFailed. onLesson reverses each page, formats its dateIndex by chart mode, appends
 * bars to the base class chart and appends the sessions to hisDatas. Selecting a bar maps its
 * index back into hisDatas, refreshes the card and the type rows, and may request the next page.
 * page and flagLoaded are shared by the refresh, paging and failure paths: onRefresh resets them,
 * a short page sets flagLoaded, and a failure rolls page back.
 */
package cn.welviren.customer.fragment.data.exercise_history

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.ExpendUserDataDetailBean
import cn.welviren.customer.bean.data.ShareDataDailyBean
import cn.welviren.customer.bean.data.exercise_history.UserExerciseHistoryTypeListBean
import cn.welviren.customer.fragment.data.data_detail.BaseFmLayoutBarChartData
import cn.welviren.customer.ui.data.expend.IExpendDataDetailView
import cn.welviren.customer.ui.data.sport_history.UserDataAerobicActivity
import cn.welviren.customer.ui.data.sport_history.UserDataPrivateActivity
import cn.welviren.customer.ui.data.sport_history.UserDataSportHistoryPresenter
import cn.welviren.customer.ui.data.sport_history.UserDataTuanKeActivity
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.GzSpanTypeface
import cn.welviren.customer.util.SysUtils
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.bar_chart.PartModel
import cn.welviren.customer.widget.camera_view.util.LogUtil

import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.layout_fm_user_exercise_history.*

import java.util.Comparator
import java.util.LinkedList

import kotlin.jvm.JvmStatic

class FmUserExerciseHistory : BaseFmLayoutBarChartData(), SwipeRefreshLayout.OnRefreshListener, IExpendDataDetailView {

    companion object {
        @JvmStatic
        fun instance(mode: Int): FmUserExerciseHistory {
            // The mode is stored in the arguments under history_mode; initView reads it back and
            // falls back to 0 when no arguments were set.
            val fm = FmUserExerciseHistory()
            val b = Bundle()
            b.putInt("history_mode", mode)
            fm.arguments = b
            return fm
        }
    }

    private var history_mode = 0
    /**
     * Cap for bar heights, computed from page 1 only and reused for later pages; bars above it are
     * drawn at this value.
     */
    private var maxYValue = 0f
    // This page's sessions, in the order the bars are built; the base class keeps DataOyxBean rows.
    private val hisDatas = LinkedList<ExpendUserDataDetailBean>()

    private var userDataSportHistoryPresenter: UserDataSportHistoryPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_fm_user_exercise_history, container, false)
    }

    /**
     * Four rows in fixed positions: parseSelectedData writes index 0 aerobic, 1 group course, 2
     * private course and 3 swimming course, and itemClickObtain opens a screen by the same
     * positions.
     */
    private val typeList: ArrayList<UserExerciseHistoryTypeListBean> = arrayListOf()

    override fun initView() {
        super.initView()
        userDataSportHistoryPresenter = UserDataSportHistoryPresenter()
        // Attached so the presenter can answer through this class's IExpendDataDetailView
        // callbacks.
        userDataSportHistoryPresenter?.attach(this)
        history_mode = arguments?.getInt("history_mode") ?: 0
        // the chart mode is one less than the requested history mode
        mode = history_mode - 1

        // Shows a zeroed card until a bar is selected.
        cardData("0", "0")

        //卡片
        layout_fm_user_exercise_history_card_root.elevation = ViewUtils.dp2px(resources, 5f).toFloat()

        //刷新
        layout_fm_user_exercise_history_refresh_layout.setOnRefreshListener(this)

        //运动历史 - List
        layout_fm_user_exercise_history_type_list.layoutManager = LinearLayoutManager(context)
        layout_fm_user_exercise_history_type_list.isNestedScrollingEnabled = false

        // Every row starts at zero calories and timeConversion(0) as its duration; the add order
        // must match the indices used in parseSelectedData and itemClickObtain.
        typeList.add(UserExerciseHistoryTypeListBean(CSSCharTool.timeConversion(0).toString(), "", "0", "0", R.mipmap.icon_user_exercise_type_list_oyx, "有氧运动"))
        typeList.add(UserExerciseHistoryTypeListBean(CSSCharTool.timeConversion(0).toString(), "", "0", "0", R.mipmap.icon_user_exercise_type_list_tuanke, "团操课"))
        typeList.add(UserExerciseHistoryTypeListBean(CSSCharTool.timeConversion(0).toString(), "", "0", "0", R.mipmap.icon_user_exercise_type_list_coach, "私教课"))
        typeList.add(UserExerciseHistoryTypeListBean(CSSCharTool.timeConversion(0).toString(), "", "0", "0", R.mipmap.icon_user_exercise_type_list_swimlsn, "泳教课"))
        layout_fm_user_exercise_history_type_list.adapter = object : UnicoRecyAdapter<UserExerciseHistoryTypeListBean>(context, typeList, R.layout.item_fm_user_exercise_history_type_list) {
            override fun convert(holder: UnicoViewsHolder?, item: UserExerciseHistoryTypeListBean?, position: Int, payloads: MutableList<Any>?) {
                val tv_title = holder?.getView(R.id.item_fm_user_exercise_history_type_list_tv_title) as TextView?
                val tv_calorie = holder?.getView(R.id.item_fm_user_exercise_history_type_list_tv_calorie) as TextView?
                val tv_sport_time = holder?.getView(R.id.item_fm_user_exercise_history_type_list_tv_sport_time) as TextView?
                val iv_symbol = holder?.getView(R.id.item_fm_user_exercise_history_type_list_iv_symbol) as ImageView?

                val drawable = context.resources.getDrawable(item?.iconResId ?: 0)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                iv_symbol?.setImageDrawable(drawable)

                tv_title?.text = item?.title

                // The value before the newline gets a 24sp grey font span and the label after it
                // keeps the TextView style; for calorie "120" the span covers indices 0 to 3.
                val strCla = "${item?.calorie}\n总消耗 (kcal)"
                val spaCla = SpannableString(strCla)
                spaCla.setSpan(GzSpanTypeface(
                        "",
                        ResourcesCompat.getFont(context, R.font.fm_user_data_home_values),
                        ViewUtils.sp2px(context, 24f),
                        resColor(R.color.color_grey_800)),
                        0, strCla.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_calorie?.text = spaCla

                val strTim = "${item?.duration}\n运动总时长"
                val spaTim = SpannableString(strTim)
                spaTim.setSpan(GzSpanTypeface(
                        "",
                        ResourcesCompat.getFont(context, R.font.fm_user_data_home_values),
                        ViewUtils.sp2px(context, 24f),
                        resColor(R.color.color_grey_800)),
                        0, strTim.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_sport_time?.text = spaTim

            }

            override fun itemClickObtain(view: View?, item: UserExerciseHistoryTypeListBean?, position: Int) {
                when (position) {
                    // Each screen receives the last selected dateIndex, which stays empty until a
                    // bar is selected, and the chart mode (history_mode minus one) under the
                    // history_mode extra.
                    0 -> startActivity(Intent(context, UserDataAerobicActivity::class.java).putExtra("data_dateIndex", dateIndex).putExtra("history_mode", mode))
                    1 -> startActivity(Intent(context, UserDataTuanKeActivity::class.java).putExtra("data_dateIndex", dateIndex).putExtra("history_mode", mode))
                    2 -> {
                        // Rows 2 and 3 open the same activity, told apart by the lesson type.
                        startActivity(UserDataPrivateActivity.obtain(context!!, LsnType.COACH).putExtra("data_dateIndex", dateIndex).putExtra("history_mode", mode))
                    }
                    3 -> startActivity(UserDataPrivateActivity.obtain(context!!, LsnType.SWIMCOACH).putExtra("data_dateIndex", dateIndex).putExtra("history_mode", mode))
                }
            }
        }

    }

    override fun afterInitView() {
        super.afterInitView()
        setChartTip(resources.getString(R.string.sunpig_tip_user_data_detail_chart_other))
        // The extra bottom margin is applied only when the chart's layout params support margins.
        barChart.layoutParams = barChart.layoutParams.apply {
            if (this is ViewGroup.MarginLayoutParams) {
                bottomMargin = ViewUtils.dp2px(resources, 30f)
            }
        }
    }

    //main data
    override fun data() {
        // Once every page is loaded, coming back to the fragment does not fetch again; a pull to
        // refresh still does, because onRefresh clears flagLoaded.
        if (flagLoaded) return
        startRefresh()
    }

    override fun onRefresh() {
        // Going back to page 1 makes onLesson clear the old sessions and bars when that page
        // arrives.
        page = 1
        flagLoaded = false
        userDataSportHistoryPresenter?.getMyClassCurriculum(history_mode, page)
    }


    //卡路里/运动时长
    private fun cardData(totalCalorie: String, totalSportTime: String) {

        // An empty calorie string is shown as 0; the 32sp white span covers the first
        // totalCalorie.length characters, which is the number as it was passed in.
        val strCla = "${if (TextUtils.isEmpty(totalCalorie)) 0 else totalCalorie}\n累计消耗(kcal)"
        val spaCla = SpannableString(strCla)
        spaCla.setSpan(GzSpanTypeface(
                "",
                ResourcesCompat.getFont(requireContext(), R.font.fm_user_data_home_values),
                ViewUtils.sp2px(requireContext(), 32f),
                resColor(R.color.color_white)),
                0, totalCalorie.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        layout_fm_user_exercise_history_tv_total_calorie?.text = spaCla

        // totalSportTime must parse as an Int, or toInt throws; the span covers whatever
        // timeConversion yields up to the newline.
        val strTim = "${CSSCharTool.timeConversion(totalSportTime.toInt())}\n运动总时长"
        val spaTim = SpannableString(strTim)
        spaTim.setSpan(GzSpanTypeface(
                "",
                ResourcesCompat.getFont(requireContext(), R.font.fm_user_data_home_values),
                ViewUtils.sp2px(requireContext(), 32f),
                resColor(R.color.color_white)),
                0, strTim.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        layout_fm_user_exercise_history_tv_sport_time?.text = spaTim
    }

    override fun onLesson(result: List<ExpendUserDataDetailBean>?) {
        // The server order is reversed before charting. hisDatas and the chart list are appended in
        // this reversed order.
        val dataLsn = result?.reversed() ?: arrayListOf()
        finishRefresh()
        // A page shorter than chartPageItems, an empty one included, is taken as the last, so
        // flagLoaded stops further paging from data() and onSelectedListener.
        if (dataLsn.size < chartPageItems) {
            flagLoaded = true
        }
        //page == 1 清空数据；page > 1 追加数据
        if (page == 1 && !hisDatas.isEmpty()) {
            // A fresh first page replaces everything: the sessions, the bars and the selected
            // index all go back to the start.
            hisDatas.clear()
            if (!barChart.list.isEmpty()) {
                barChart.list.clear()
            }
            barChart.setCurrentIndex(0)
        }
        // 计算最大刻度值
        val data1List = arrayListOf<PartModel>()
        if (page == 1) {
            if (!dataLsn.isEmpty()) {
                // A sorted copy is used so that dataLsn keeps its reversed order for the bars.
                val clyDataList = ArrayList(dataLsn)
                if (clyDataList.size > 1) {
                    clyDataList.sortWith(Comparator { o1, o2 ->
                        compareValues(o1.totalExerciseDuration?.toFloat()
                                ?: 0f, o2.totalExerciseDuration?.toFloat() ?: 0f)
                    })
                }
                // The cap is a percentile of duration, not the maximum: with the copy sorted
                // ascending, the element at index (size × DEF_CHART_DATE_THRESHOLD).toInt() is
                // taken. With 10 sessions and threshold t, index (10·t).toInt() is used, and any
                // longer session is clipped to that one's duration.
                val threData = clyDataList[(clyDataList.size * DEF_CHART_DATE_THRESHOLD).toInt()]
                maxYValue = threData.totalExerciseDuration?.toFloat() ?: 0f
            }
        }
        dataLsn.forEachIndexed { index, tmpB ->
            val tmpDate = if (tmpB.dateIndex.isNullOrEmpty()) {
                ""
            } else {
                // dateIndex is a digit string cut by position: mode 0 turns yyyyMMdd into
                // yyyy-MM-dd, mode 2 turns yyyyMM into yyyy-MM, and other modes read 16 digits as
                // a start day and an end day, giving yyyy-MM-dd,yyyy-MM-dd. A shorter string makes
                // substring throw.
                when (mode) {
                    0 -> {
                        val tDate = tmpB.dateIndex!!.substring(0, 4) + "-" + tmpB.dateIndex!!.substring(4, 6) + "-" + tmpB.dateIndex!!.substring(6, 8)
                        tDate
                    }
                    2 -> {
                        val tDate = tmpB.dateIndex!!.substring(0, 4) + "-" + tmpB.dateIndex!!.substring(4, 6)
                        tDate
                    }
                    else -> {
                        val tDate = tmpB.dateIndex!!.substring(0, 4) + "-" + tmpB.dateIndex!!.substring(4, 6) + "-" + tmpB.dateIndex!!.substring(6, 8) + "," + tmpB.dateIndex!!.substring(8, 12) + "-" + tmpB.dateIndex!!.substring(12, 14) + "-" + tmpB.dateIndex!!.substring(14, 16)
                        tDate
                    }
                }

            }.toString()

            // regdate keeps the full formatted date, while date below keeps only the short axis
            // label.
            tmpB.regdate = tmpDate

            //x轴刻度值
            val axisDate = when (mode) {
                // Drops the year, so yyyy-MM-dd becomes MM/dd; an empty date gives indexOf -1 and
                // therefore stays empty.
                0 -> tmpDate.substring(tmpDate.indexOf("-") + 1, tmpDate.length).replace("-", "/")
                1 -> if (tmpDate.isEmpty()) "" else {
                    // Offsets 5–7, 8–10, 16–18 and 19–21 of yyyy-MM-dd,yyyy-MM-dd are the two
                    // month/day pairs, giving MM/dd-MM/dd.
                    val startDate = tmpDate.substring(5, 7) + "/" + tmpDate.substring(8, 10)
                    val endDate = tmpDate.substring(16, 18) + "/" + tmpDate.substring(19, 21)
                    "$startDate-$endDate"
                }
                else -> tmpDate.substring(tmpDate.indexOf("-") + 1, tmpDate.length) + "月"
            }
            tmpB.date = axisDate
            //列表数据
            val data1 = PartModel((tmpB.totalExerciseDuration?.toFloat()
                    ?: 0f).coerceAtMost(maxYValue), tmpB.date!!, index.toString(), tmpDate)
            // A missing duration draws as a zero-height bar; any other duration is clipped to
            // maxYValue.
            data1List.add(data1)
        }
        // Only the first series is filled, and the second is passed empty.
        setChartDataSecond(data1List, arrayListOf(), true)
        // hisDatas grows right after the chart, by the same count and in the same order, which the
        // index mapping in onSelectedListener depends on.
        hisDatas.addAll(dataLsn)
    }

    override fun onCoachLoaded(response: Response<String>?) {
    }

    override fun onTuankeLoaded(response: Response<String>?) {
    }

    override fun onSubLoaded(response: Response<String>?) {
    }

    override fun onFailed(e: Throwable?, code: Int) {
        CSToast.t(requireContext(), "加载失败")
        finishRefresh()
        // Rolling page back undoes the increment from chartGestureEndAddData, so the next paging
        // attempt asks for the same page again; page 1 is never lowered.
        if (page > 1)
            page--
    }

    override fun onSelectedListener(index: Int, partModel: PartModel) {
        // A bar without a matching session is ignored.
        if (index >= hisDatas.size) return
        // Picking one of the first bars (index below 7 in mode 0, below 5 otherwise) loads the
        // next page while pages remain, unless SysUtils.isFastDoubleClick() reports a repeat tap.
        if (!SysUtils.isFastDoubleClick() && index < (if (mode == 0) 7 else 5) && !flagLoaded) {
            chartGestureEndAddData()
        }
        // Chart index 0 maps to the last element of hisDatas, so bar positions count from the end of
        // the list.
        val tmpB = hisDatas[hisDatas.size - 1 - index]
        // With 20 sessions loaded, index 3 picks hisDatas[16].
        parseSelectedData(tmpB)
    }

    private fun startRefresh() {
        // post runs the spinner and the request later, on the view's message queue, instead of
        // inside the current call.
        layout_fm_user_exercise_history_refresh_layout.post {
            layout_fm_user_exercise_history_refresh_layout?.isRefreshing = true
            onRefresh()
        }
    }

    private fun finishRefresh() {
        layout_fm_user_exercise_history_refresh_layout?.isRefreshing = false
    }

    /**
     * Raw dateIndex of the last selected session, forwarded to the detail screens opened from the
     * type rows.
     */
    var dateIndex: String = ""

    private fun parseSelectedData(tmpB: ExpendUserDataDetailBean) {
        dateIndex = tmpB.dateIndex ?: ""

        if (!tmpB.dateIndex.isNullOrEmpty()) {
            if (mode == 1) {
                // In mode 1, characters 0–4 and 8–12 of the 16-digit dateIndex are the start year
                // and the end year, and both are passed.
                setSelectedBarYear(tmpB.dateIndex!!.substring(0, 4) + "-", tmpB.dateIndex!!.substring(8, 12) + "-")
            } else {
                setSelectedBarYear(tmpB.dateIndex!!.substring(0, 4) + "-")
            }
        }

        LogUtil.e(TAG, "onValueSelected  date: ${tmpB.date}  calorie: ${tmpB.totalExerciseDuration}")

        // Every row is zeroed first so that a session lacking a type does not keep the previous
        // selection's values.
        for (bean in typeList) {
            bean.calorie = "0"
            bean.duration = CSSCharTool.timeConversion(0).toString()
        }

        if (tmpB.aerobic != null) {
            typeList[0].calorie = tmpB.aerobic?.calorie ?: "0"
            typeList[0].duration = CSSCharTool.timeConversion(tmpB.aerobic!!.duration).toString()
        }

        if (tmpB.groupCourse != null) {
            typeList[1].calorie = tmpB.groupCourse!!.calorie.toString()
            typeList[1].duration = CSSCharTool.timeConversion(tmpB.groupCourse!!.duration).toString()
        }
        if (tmpB.privateCourse != null) {
            typeList[2].calorie = tmpB.privateCourse!!.calorie.toString()
            typeList[2].duration = CSSCharTool.timeConversion(tmpB.privateCourse!!.duration).toString()
        }
        if (tmpB.swimmingCourse != null) {
            typeList[3].calorie = tmpB.swimmingCourse!!.calorie.toString()
            typeList[3].duration = CSSCharTool.timeConversion(tmpB.swimmingCourse!!.duration).toString()
        }
        layout_fm_user_exercise_history_type_list.adapter?.notifyDataSetChanged()

        // The card shows whichever totals are present and 0 for the rest; in the duration-only
        // branch totalConsumption is null or empty, so cardData shows it as 0.
        if (!tmpB.totalConsumption.isNullOrEmpty() && !tmpB.totalExerciseDuration.isNullOrEmpty()) {
            cardData(tmpB.totalConsumption ?: "0", tmpB.totalExerciseDuration!!)
        } else if (!tmpB.totalConsumption.isNullOrEmpty()) {
            cardData(tmpB.totalConsumption ?: "0", "0")
        } else if (!tmpB.totalExerciseDuration.isNullOrEmpty()) {
            cardData(tmpB.totalConsumption ?: "0", tmpB.totalExerciseDuration!!)
        } else {
            cardData("0", "0")
        }

        // Only mode 0 reports the selection outward, with the raw dateIndex and the total
        // calories.
        if (mode == 0)
            barchartSelectedListener?.onBarchartSelected(
                    ShareDataDailyBean(dateIndex, scalorie = tmpB.totalConsumption
                            ?: "0"))
    }

    @Suppress("DEPRECATION")
    override fun chartMainColor() = Color.parseColor("#FDDF59")

    @Suppress("DEPRECATION")
    override fun chartGradientColor() = Pair(Color.parseColor("#FFC243"), Color.parseColor("#FDDF59"))

    override fun chartGestureEndAddData() {
        // page advances before the request is sent, with no check of flagLoaded here; onFailed
        // undoes the increment when the request fails.
        page ++
        userDataSportHistoryPresenter?.getMyClassCurriculum(history_mode, page)
    }

    override fun onInvisible() {
    }

}
