/*
 * Shows group-class workout data as a paged bar chart with a detail list and summary card under
 * it. onRefresh and chartGestureEndAddData ask DataPresenter for a page, and onData turns each
 * returned DataOyxBean into a PartModel bar and appends the beans to datas. Selecting a bar maps
 * it back to its bean in datas and may fetch the next page first. parseSelectedData then refills
 * oneDayDatas for the list adapter, updates the card and, in the day view, emits share data. The
 * shared state is page, flagLoaded, datas and the first page's maxYValue; page is rolled back when
 * a request returns nothing or fails.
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
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsCharTools
import cn.welviren.customer.util.SysUtils
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.bar_chart.PartModel

/**
 * 数据-课程-团课
 */

class FmUserDataDetailTuanke : BaseFmUserDataDetailD(), OyxDataView {

    companion object {
        @JvmStatic
        fun instance(mode: Int): FmUserDataDetailTuanke {
            // The mode reaches the fragment only through the arguments bundle, under the key
            // "data_detail_mode".
            val fr = FmUserDataDetailTuanke()
            val bd = Bundle()
            bd.putInt("data_detail_mode", mode)
            fr.arguments = bd
            return fr
        }
    }

    /**
     * Upper limit for bar heights; it is computed from the first page only and reused for all
     * later pages.
     */
    private var maxYValue = 0F
    private val dataPresenter = DataPresenter()

    override fun onStart() {
        super.onStart()
        // Attaching on every onStart lets the presenter deliver onData and onFailed to this view.
        dataPresenter.attach(this)
    }

    override fun data() {
        // Refreshes only while flagLoaded is false, which stays so until a short page arrives.
        if (!flagLoaded) {
            startRefresh()
        }
    }

    //自己做分页
    override fun onRefresh() {
        // Restarts paging from the first page; the last argument, 2, is passed on to the presenter
        // unchanged on every request.
        page = 1
        flagLoaded = false
        dataPresenter.dataCoachGroup(dateType, page, 2)
    }

    //用于存放当天数据
    val oneDayDatas = arrayListOf<OyxBean>()
    val oneDayData = arrayListOf<DataOyxBean>()


    /**
     *  选中当天的数据集合列表
     */
    override fun initAdapterOfOneDataList(rv: RecyclerView) {
        //基础数据
        setChartTip(resources.getString(
                R.string.sunpig_tip_user_data_detail_chart_other))

        //卡片分割线样式
        setCardSplitLineStyle(resources.getDrawable(R.drawable.shape_card_line_tuanke))
        //数值卡设置
        setCardData("0", "kcal", "总消耗", 0,
                resources.getDrawable(R.drawable.shape_corner8_gradient_purple))
        //设置每日运动数据集合布局适配
        val itemLayout =  if (mode == 0) R.layout.item_fm_user_data_tuanke_detail_data_days_list
                            else R.layout.item_fm_user_data_oyx_detail_data_weekmonth_list
        // The adapter is bound to oneDayDatas itself, so parseSelectedData changes that list in
        // place and then calls notifyDataSetChanged.
        rv.adapter = object : UnicoRecyListEmptyAdapter<OyxBean>(context, oneDayDatas, itemLayout) {

            //用于透出是否是空数据样式的开关
            override fun itemViewType(position: Int): Int {
                // parseSelectedData sets flag_empty to -1 on its placeholder row, so that row gets
                // a view type of its own.
                return list[position].flag_empty
            }

            override fun emptyView(context: Context?): FrameLayout {
                val layout = ViewUtils.addListEmptyView(context, R.mipmap.icon_data_empty, "有点懒哦，该运动啦~")
                layout.findViewWithTag<TextView>("sunpig_list_empty_textview").setTextColor(Color.parseColor("#999999"))
                return layout
            }


            override fun convert(holder: UnicoViewsHolder?, item: OyxBean?, position: Int, payloads: MutableList<Any>?) {
                holder?.itemView?.apply {
                    val layoutParams = this.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        // Each row gets a 7dp bottom margin; the params are set back so the change
                        // takes effect.
                        layoutParams.bottomMargin = ViewUtils.dp2px(this@FmUserDataDetailTuanke.resources, 7F)
                    }
                    setLayoutParams(layoutParams)
                }

                val tv_left = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_left)
                val tv_right = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_right)


                // Mode 0 shows one row per class with its time range, name, calories and duration;
                // other modes show one summary row with the class count and fat burned.
                when (mode) {
                    //0：天视图
                    0 -> {
                        val tv_date = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_days_list_tv_date)
                        val tv_title = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_days_list_tv_title)
                        tv_date?.text = StringBuilder("${item?.startTime}-${item?.endTime}").toString()
                        tv_title?.text = item?.className
                        tv_left?.text = createSpannableStringOfWeekMonthDataList("${item?.calorie}\n消耗(kcal)")
                        tv_right?.text = createSpannableStringOfWeekMonthDataList("${CsCharTools.formatSecondInDataDetail(item?.duration ?: 0L)}\n运动时长")
                    }
                    else -> {
                        tv_left?.text = createSpannableStringOfWeekMonthDataList("${item?.times}\n上课次数(次)", 32F)
                        // A null fat value is shown as 0, formatted to two decimals.
                        tv_right?.text = createSpannableStringOfWeekMonthDataList("${CSSCharTool.formatNum4SportRecord(item?.fat?.toDouble() ?: 0.0, 2)}\n累计燃脂(克)", 32F)
                    }
                }
            }
        }
    }

    override fun chartMainColor(): Int = Color.parseColor("#9E9BBB")
    override fun chartGradientColor(): kotlin.Pair<Int, Int>
            = Pair(Color.parseColor("#856AFC"), Color.parseColor("#A894FF"))

    override fun chartGestureEndAddData() {
        // page is increased before the request; onData and onFailed decrease it again if the page
        // comes back empty or fails.
        page = page + 1
        dataPresenter.dataCoachGroup(dateType, page, 2)
    }

    //选中柱状图
    override fun onSelectedListener(index: Int, partModel: PartModel) {
        // Ignores indexes that are past the loaded data.
        if (datas.size <= index) return
        // The next page is loaded when the selection nears the end of the loaded data, meaning
        // below index 7 in mode 0 or below 5 otherwise. It is skipped on a fast double click or
        // once everything is loaded.
        if (!SysUtils.isFastDoubleClick() && index < (if (mode == 0) 7 else 5) && !flagLoaded) {
            chartGestureEndAddData()
        }
        // Bar indexes run opposite to datas. For example, with 10 beans, index 0 maps to datas[9]
        // and index 9 maps to datas[0].
        val tmpB = datas[(datas.size - 1 - index)] as DataOyxBean
        // A zero bar value means the week or month has no data, so no summary row is added.
        parseSelectedData(tmpB, partModel.value == 0F)
    }

    //选中柱状图点击展开数据集合
    private fun parseSelectedData(tmpB: DataOyxBean, isWeekAndMonthEmpty: Boolean = false) {
        if (mode == 1) {
            // In mode 1 both the start and end year prefixes are shown, each as the first four
            // characters plus a dash. A missing date gives an empty prefix.
            setSelectedBarYear(
                    if (tmpB.startDate.isNullOrEmpty()) ""
                    else "${tmpB.startDate?.substring(0, 4)}-",
                    if (tmpB.endDate.isNullOrEmpty()) ""
                    else "${tmpB.endDate?.substring(0, 4)}-"
            )
        } else {
            setSelectedBarYear(
                    if (tmpB.dateIndex.isNullOrEmpty()) ""
                    else "${tmpB.dateIndex?.substring(0, 4)}-"
            )
        }

        // The list is rebuilt from scratch for each selection.
        if (oneDayDatas.isNotEmpty()) {
            oneDayDatas.clear()
        }
        //天视图
        if (mode == 0) {
            if (tmpB.list != null && tmpB.list?.isNotEmpty() == true) {
                oneDayDatas.addAll(tmpB.list!!)
            }
        }
        //周视图和月视图
        else {
            if (!isWeekAndMonthEmpty) {
                oneDayDatas.add(OyxBean().apply {
                    this.times = tmpB.curriculumCount ?: 0
                    this.fat = tmpB.fat
                })
            }
        }

        // An empty result becomes one placeholder row, so the empty view is shown instead of a
        // blank list.
        if (oneDayDatas.isEmpty()) {
            oneDayDatas.add(OyxBean().apply {
                flag_empty = -1
            })
        }

        detailOneDayDataListView.adapter?.notifyDataSetChanged()

        //设置卡片数据
        val drawable = resources.getDrawable(R.drawable.shape_corner8_gradient_purple)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // totalDuration is force-unwrapped, so a bean without it throws here.
        setCardData(CSSCharTool.formatNum4SportRecord(tmpB.totalcalorie?.toDouble() ?: 0.0, 2),
                "kcal", "总消耗", tmpB.totalDuration!!, drawable)

        //设置分享数据 给日视图用
        if (mode == 0) {
            // A class name is shared only when exactly one class was attended and its list entry
            // exists; otherwise it is an empty string.
            val className = if (tmpB.curriculumCount == 1) {
                if (tmpB.list != null && tmpB.list?.isNotEmpty() == true)
                    tmpB.list!![0].className ?: ""
                else ""
            } else ""
            barchartSelectedListener?.onBarchartSelected(ShareDataDailyBean(
                    tmpB.dateIndex ?: "",
                    "${tmpB.curriculumCount ?: 0}",
                    null,
                    "${tmpB.totalcalorie ?: 0}",
                    null,
                    "${tmpB.totalDuration}",
                    null,
                    null,
                    null,
                    null,
                    className, null, null))
        }
    }

    override fun onData(tmpB: ArrayList<DataOyxBean>?) {
        finishRefresh()
        // A null or empty page only undoes the page increment. flagLoaded is not set, so a later
        // gesture tries again.
        if (tmpB.isNullOrEmpty()) {
            if (page > 1)
                page--
            return
        }

        // A page shorter than chartPageItems is taken as the last one and stops further loading.
        if (tmpB.size < chartPageItems) {
            flagLoaded = true
        }

        // A first-page result replaces the old data and bars and moves the chart selection back to
        // index 0.
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
            if (barChart.list.isNotEmpty()) {
                barChart.list.clear()
            }
            barChart.setCurrentIndex(0)
        }

        val chartDatas = arrayListOf<PartModel>()
        if (page == 1 && tmpB.isNotEmpty()) {
            val tmp2 = arrayListOf<DataOyxBean>().apply {
                addAll(tmpB)
            }
            if (tmp2.size > 1) {
                tmp2.sortBy {
                    it.totalcalorie?.toFloat() ?: 0F
                }
            }
            // The cap is the calorie value found at fraction DEF_CHART_DATE_THRESHOLD of the
            // sorted first page. For example, 10 beans with a fraction of 0.8 would use the bean
            // at index 8, so taller outliers get clipped to that value.
            maxYValue = tmp2[(tmp2.size * DEF_CHART_DATE_THRESHOLD).toInt()].totalcalorie?.toFloat()
                    ?: 0F
        }


        for ((i, oyx) in tmpB.withIndex()) {
            //值的标记
            val valueMark = when (mode) {
                // dateIndex is read as yyyyMMdd and becomes "yyyy-MM-dd" in mode 0 or "yyyy-MM" in
                // mode 2. Mode 1 joins the start and end dates as "yyyy-MM-dd,yyyy-MM-dd".
                0 -> "${oyx.dateIndex!!.substring(0, 4)}-${oyx.dateIndex!!.substring(4, 6)}-${oyx.dateIndex!!.substring(6, 8)}"
                2 -> "${oyx.dateIndex!!.substring(0, 4)}-${oyx.dateIndex!!.substring(4, 6)}"
                else -> "${oyx.startDate!!.substring(0, 4)}-${oyx.startDate!!.substring(4, 6)}-${oyx.startDate!!.substring(6, 8)}," +
                        "${oyx.endDate!!.substring(0, 4)}-${oyx.endDate!!.substring(4, 6)}-${oyx.endDate!!.substring(6, 8)}"
            }
            // The formatted mark and the label are written back onto the bean, so later code reads
            // them from datas.
            oyx.regdate = valueMark
            //图表bar显示的文字内容
            val barContent = when (mode) {
                // The day label drops the year and swaps the dashes, so "yyyy-MM-dd" becomes
                // "MM/dd". The month label becomes "MM" followed by 月.
                0 -> valueMark.substring(valueMark.indexOf("-") + 1).replace("-", "/")
                1 -> "${oyx.sDate}-${oyx.eDate}"
                //月
                else -> "${valueMark.substring(valueMark.indexOf("-") + 1)}月"
            }
            oyx.date = barContent
            //组装chart bean
            chartDatas.add(PartModel(
                    if ((oyx.totalcalorie?.toFloat() ?: 0F) > maxYValue) maxYValue
                    else (oyx.totalcalorie?.toFloat() ?: 0F),
                    oyx.date!!,
                    i.toString(),
                    valueMark
            ))
        }
        // The bars for this page are handed to the chart before datas is extended. Afterwards
        // datas holds every loaded page in the order the bar index mapping expects.
        setChartDataSecond(chartDatas, tmpB)
        //更新源数据
        datas.addAll(tmpB)
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Failure stops the refresh indicator, rolls back the page increment and shows the error
        // message, or 数据异常 when the error has none.
        finishRefresh()
        if (page > 1)
            page--
        CSToast.t(requireContext(), "${e.message ?: "数据异常"}")
    }

}
