/*
 * Loads paged distance records through DataPresenter, draws them as bars, and fills a detail list
 * and summary card for the bar the user picks. onRefresh starts again at page 1, and
 * chartGestureEndAddData or onSelectedListener ask for later pages. The presenter answers through
 * onData or onFailed, which both adjust the shared page counter. onData formats dates, caps bar
 * heights with maxYValue and appends records to datas. Picking a bar reads the matching record
 * from datas and hands it to parseSelectedData, which rebuilds oneDayDatas and the card.
 */
package cn.welviren.customer.fragment.data.data_detail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.DataOyxBean
import cn.welviren.customer.bean.OyxBean
import cn.welviren.customer.bean.data.ShareDataDailyBean
import cn.welviren.customer.ui.data.lesson.DataPresenter
import cn.welviren.customer.ui.data.lesson.OyxDataView
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.SysUtils
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.bar_chart.PartModel
import cn.welviren.customer.widget.datepicker.CSDateUtils

import java.math.RoundingMode
import java.util.Comparator

class FmUserDataDetailOyx : BaseFmUserDataDetailD(), OyxDataView {

    companion object {
        @JvmStatic
        fun instance(mode: Int): FmUserDataDetailOyx {
            val oyx = FmUserDataDetailOyx()
            val b = Bundle()
            b.putInt("data_detail_mode", mode)
            oyx.arguments = b
            return oyx
        }
    }

    /**
     * Upper bound for bar heights. Only a page-1 response sets it, and later pages are clamped
     * with that same value.
     */
    private var maxYValue = 0f

    private val dataPresenter = DataPresenter()

    /**
     * Backing list of the detail adapter. parseSelectedData rebuilds it on each selection and
     * always leaves at least one item in it.
     */
    val oneDayDatas = ArrayList<OyxBean>()
    val oneDayData = ArrayList<DataOyxBean>()


    override fun onStart() {
        super.onStart()
        dataPresenter.attach(this)
    }


    /**
     * Refreshes only while flagLoaded is false, which is until a short page has marked the end of
     * the data.
     */
    override fun data() {
        if (!flagLoaded) {
            startRefresh()
        }
    }


    /**
     * Resetting page and flagLoaded restarts paging, and onData clears the old bars when the
     * page-1 answer arrives.
     */
    override fun onRefresh() {
        page = 1
        flagLoaded = false
        dataPresenter.dataOyx(dateType, page)
    }


    override fun initAdapterOfOneDataList(rv: RecyclerView) {
        setChartTip(resources.getString(R.string.sunpig_tip_user_data_detail_chart_oyx))
        setCardSplitLineStyle(resources.getDrawable(R.drawable.shape_card_line_oyx))
        setCardData("0", "公里", "总公里", 0, resources.getDrawable(R.drawable.shape_corner8_gradient_blue))

        // Mode 0 uses the per-record day layout, and every other mode uses the single-row
        // week/month layout.
        val layoutId =
                if (mode == 0)
                    R.layout.item_fm_user_data_oyx_detail_data_days_list
                else
                    R.layout.item_fm_user_data_oyx_detail_data_weekmonth_list
        rv.adapter = object : UnicoRecyListEmptyAdapter<OyxBean>(context, oneDayDatas, layoutId) {
            override fun itemViewType(position: Int): Int {
                // A value of -1 marks the placeholder row that parseSelectedData adds when there
                // is nothing to show, and that row is drawn with the empty view.
                return list[position].flag_empty //0正常显示餐.-1显示空状态
            }

            override fun emptyView(context: Context): FrameLayout {
                val empty = ViewUtils.addListEmptyView(
                        context,
                        R.mipmap.icon_data_empty,
                        "有点懒哦，该运动啦~"
                )
                empty.findViewWithTag<TextView>("sunpig_list_empty_textview").setTextColor(Color.parseColor("#999999"))
                return empty
            }

            override fun convert(holder: UnicoViewsHolder?, item: OyxBean?, position: Int, payloads: MutableList<Any>?) {
                // The 7dp bottom margin is applied only when the item's layout params support
                // margins.
                val lp = holder?.itemView?.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.bottomMargin = ViewUtils.dp2px(resources, 7f)
                }
                holder?.itemView?.layoutParams = lp

                val tv1 = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_left)
                val tv2 = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_right)
                if (mode == 0) {
                    val date = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_days_list_tv_date)
                    val sportTime = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_days_list_tv_sport_time)
                    val calorie = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_days_list_tv_calorie)
                    val distance = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_days_list_tv_distance)
                    // exerciseTime is parsed as "yyyy-MM-dd HH:mm:ss", and only its time-of-day
                    // part is shown.
                    date?.text = CSDateUtils.formatNormalDateWithPattern("HH:mm:ss", item?.exerciseTime, "yyyy-MM-dd HH:mm:ss")
                    sportTime?.text = createSpannableStringOfWeekMonthDataList(CSSCharTool.formatSecondInDataDetail(item?.duration
                            ?: 0L) + "\n" + "运动时长")
                    calorie?.text = createSpannableStringOfWeekMonthDataList(item?.calorie.toString() + "\n消耗(kcal)") // 卡路里𝜟
                    // Meters are converted to kilometers and cut to two decimals, so 12345.0
                    // becomes 12.34.
                    val kilo = CSSysUtil.formatNum((item?.distance ?: 0.0) / 1000.0, 2, roundingMode = RoundingMode.FLOOR)
                    distance?.text = createSpannableStringOfWeekMonthDataList("${kilo}\n总里程(公里)") //总距离
                    val pace = item?.pace ?: 0
                    // pace is in seconds and is split into minutes and seconds, so 330 gives
                    // 5'30''. Seconds are not zero-padded, so 305 gives 5'5''.
                    val paceProd = "${pace / 60}'${pace % 60}\'\'"
                    tv1?.text = createSpannableStringOfWeekMonthDataList("${paceProd}\n平均配速(分钟/公里)") //平均配速
                    tv2?.text = createSpannableStringOfWeekMonthDataList("${item?.speed}\n平均速度(公里/小时)") //平均速度(km/h)
                } else {
                    // Week/month rows show only calorie and fat_2, and each passes 32f as the
                    // second argument.
                    tv1?.text = createSpannableStringOfWeekMonthDataList((item?.calorie
                            ?: null).toString() + "\n消耗(kcal)", (32).toFloat()) // 卡路里𝜟
                    tv2?.text = createSpannableStringOfWeekMonthDataList(
                            CSSCharTool.formatNum4SportRecord((item?.fat_2
                                    ?: 0.0), 2) + "\n累计燃脂(克)",
                            (32).toFloat()
                    ) //累计燃脂
                }

            }
        }
    }


    //柱形图主色
    override fun chartMainColor(): Int {
        return Color.parseColor("#9E9BBB")
    }


    override fun chartGradientColor(): Pair<Int, Int> =
            Pair(Color.parseColor("#3D88F9"), Color.parseColor("#86BEFF"))


    //滑动到最后加载更多
    override fun chartGestureEndAddData() {
        // The page is raised before the request. onData and onFailed lower it again on an empty or
        // failed answer, so the next attempt asks for the same page.
        page++
        dataPresenter.dataOyx(dateType, page)
    }


    //item点击
    override fun onSelectedListener(index: Int, partModel: PartModel) {
        // Indexes past the loaded records are ignored.
        if (index >= datas.size)
            return
        if (!SysUtils.isFastDoubleClick()) {
            // Picking one of the first 7 bars (mode 0) or first 5 (other modes) requests the next
            // page unless everything is loaded. A fast double click skips that request but still
            // shows the selection.
            val lefted = if (mode == 0) 7 else 5
            if (index < lefted) {
                if (!flagLoaded)
                    chartGestureEndAddData()
            }
        }
        // Chart indexes count from the end of datas, so with 30 records index 0 reads datas[29].
        val tmpB = datas[datas.size - index - 1]
        parseSelectedData(tmpB, partModel.value == 0F)
    }


    //显示选中项记录
    private fun parseSelectedData(tmpB: DataOyxBean, isWeekAndMonthEmpty: Boolean = false) {
        // A dateIndex shorter than four characters gives no year to show.
        if (tmpB.dateIndex.isNullOrEmpty() || (tmpB.dateIndex?.length ?: 0) < 4)
            setSelectedBarYear("")
        else {
            // In mode 1, dateIndex holds a start and an end date back to back, and characters 0–3
            // and 8–11 are their years.
            if (mode == 1)
                setSelectedBarYear(
                        "${tmpB.dateIndex!!.substring(0, 4)}-",
                        "${tmpB.dateIndex!!.substring(8, 12)}-"
                )
            else
                setSelectedBarYear("${tmpB.dateIndex!!.substring(0, 4)}-")
        }

        // 添加运动list
        if (oneDayDatas.isNotEmpty())
            oneDayDatas.clear()

        // Mode 0 lists the day's own records. Other modes build one summary row from totalcalorie,
        // but only when the picked bar's value is not zero.
        if (mode == 0) {
            if (!tmpB.list.isNullOrEmpty())
                oneDayDatas.addAll(tmpB.list!!)
        } else {
            if (!isWeekAndMonthEmpty) {
                val obj = OyxBean()
                obj.calorie = tmpB.totalcalorie ?: 0
                oneDayDatas.add(obj)
            }
        }

        //避免list为空
        if (oneDayDatas.isEmpty()) {
            val obj = OyxBean()
            obj.flag_empty = -1
            oneDayDatas.add(obj)
        }

        detailOneDayDataListView.adapter?.notifyDataSetChanged();

        val dtCardIcon = resources.getDrawable(R.drawable.shape_corner8_gradient_blue)
        dtCardIcon.setBounds(0, 0, dtCardIcon.minimumWidth, dtCardIcon.minimumHeight)

        val sumMeters: Double =
                if (mode == 0) {
                    tmpB.totalDistance ?: 0.0
                } else {
                    tmpB.totalDistance ?: 0.0
                }

        // 数据卡
        val totalCalorie =
                if (mode == 0) {
                    tmpB.totalDuration ?: 0
                } else {
                    0
                }
        // The card shows meters converted to kilometers with two decimals.
        val totalDistanceStr = CSSCharTool.formatNum4SportRecord(sumMeters / 1000.0, 2)
        setCardData(totalDistanceStr, "公里", "总公里", totalCalorie, dtCardIcon)

        // 周期数据卡 ， 底部日视图
        if (mode == 0) {
            // Only mode 0 reports the selection. It passes the regdate that onData built for this
            // record.
            barchartSelectedListener?.onBarchartSelected(
                    ShareDataDailyBean(
                            sdate = tmpB.regdate ?: "",
                            scalorie = (tmpB.totalcalorie ?: 0).toString(),
                            stotalSportTime = totalCalorie.toString(),
                            stotalDistanceCount = sumMeters.toString()
                    )
            )
        }
    }


    //数据回调
    override fun onData(data: ArrayList<DataOyxBean>?) {
        // The refresh indicator is stopped on every outcome, including an empty answer.
        finishRefresh()
        // An empty page rolls the counter back so a later attempt asks for the same page.
        if (data.isNullOrEmpty()) {
            if (page > 1)
                page--
            return
        }

        // A page shorter than chartPageItems is taken as the last one, which stops further paging
        // in data() and onSelectedListener.
        if (data.size < chartPageItems)
            flagLoaded = true

        // A page-1 answer replaces the old records and bars and moves the chart back to its first
        // index.
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()

            if (barChart.list.isNotEmpty())
                barChart.list.clear()
            barChart.setCurrentIndex(0)
        }

        val partModelList = ArrayList<PartModel>()
        // The cap is taken from a copy sorted by ascending distance. It is the element at (size ×
        // DEF_CHART_DATE_THRESHOLD) truncated to an int, so a few large values cannot stretch the
        // axis.
        if ((page == 1) && data.isNotEmpty()) {
            //按距离排序后取阈值位置的值作为柱状图高度上限
            val dataList = ArrayList<DataOyxBean>(data)
            if (dataList.size > 1) {
                dataList.sortWith(object : Comparator<DataOyxBean> {
                    override fun compare(o1: DataOyxBean, o2: DataOyxBean): Int {
                        val s1 =
                                if (mode == 0) {
                                    o1.totalDistance?.toFloat() ?: 0f
                                } else {
                                    o1.totalDistance?.toFloat() ?: 0f
                                };
                        val s2 =
                                if (mode == 0) {
                                    o2.totalDistance?.toFloat() ?: 0f
                                } else {
                                    o2.totalDistance?.toFloat() ?: 0f
                                };
                        return compareValues(s1, s2)
                    }
                })
            }
            maxYValue =
                    if (mode == 0) {
                        dataList[(dataList.size * DEF_CHART_DATE_THRESHOLD).toInt()].totalDistance?.toFloat()
                                ?: 0f
                    } else {
                        dataList[(dataList.size * DEF_CHART_DATE_THRESHOLD).toInt()].totalDistance?.toFloat()
                                ?: 0f
                    }
        }

        // dateIndex is read as packed digits. Mode 0 turns yyyyMMdd into yyyy-MM-dd, and mode 2
        // turns yyyyMM into yyyy-MM. Any other mode splits 16 digits into two dashed dates joined
        // by a comma.
        data.forEachIndexed { index, bean ->
            val regDate =
                    if (bean.dateIndex.isNullOrEmpty())
                        ""
                    else when (mode) {
                        0 -> "${bean.dateIndex!!.substring(0, 4)}-${bean.dateIndex!!.substring(4, 6)}-${bean.dateIndex!!.substring(6, 8)}"
                        2 -> "${bean.dateIndex!!.substring(0, 4)}-${bean.dateIndex!!.substring(4, 6)}"
                        else -> "${bean.dateIndex!!.substring(0, 4)}-${bean.dateIndex!!.substring(4, 6)}-${bean.dateIndex!!.substring(6, 8)},${bean.dateIndex!!.substring(8, 12)}-${bean.dateIndex!!.substring(12, 14)}-${bean.dateIndex!!.substring(14, 16)}"
                    }
            // regdate is stored on the bean because parseSelectedData later passes it on as sdate.
            bean.regdate = regDate
            //图表数据集
            val month =
                    when (mode) {
                        // The label drops the year, so yyyy-MM-dd shows as MM/dd in mode 0, and
                        // mode 2 shows MM followed by 月.
                        0 -> regDate.substring(regDate.indexOf("-") + 1, regDate.length).replace("-", "/")
                        1 -> "${bean.getDate(1)}-${bean.getDate(2)}"
                        else -> regDate.substring(regDate.indexOf("-") + 1, regDate.length) + "月"
                    }
            bean.date = month
            //超过上限的值按上限显示
            val yAxisValue =
                    if (mode == 0) {
                        // Any distance above maxYValue is drawn at the cap, so the bar still
                        // appears but never grows past the axis limit.
                        if (bean.notNullTotalDistance.toFloat() > maxYValue) maxYValue else bean.notNullTotalDistance.toFloat()
                    } else {
                        if (bean.notNullTotalDistance.toFloat() > maxYValue) maxYValue else bean.notNullTotalDistance.toFloat()
                    }
            // key1 is the position within this page only, so it starts again at 0 on every page.
            partModelList.add(
                    PartModel(
                            value = yAxisValue,
                            dateStr = bean.date!!,
                            key1 = index.toString(),  //意义不大，只是个标示
                            key2 = regDate  //日期
                    )
            )
        }  //#foreach

        //更新图表数据
        setChartDataSecond(partModelList, data)

        //更新适配器中的数据
        datas.addAll(data)
    }


    /**
     * A failure rolls back the page like an empty answer does. The toast falls back to a fixed
     * text when the exception has no message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        finishRefresh()
        if (page > 1)
            page--
        CSToast.t(requireContext(), e.message ?: "数据异常")
    }

}
