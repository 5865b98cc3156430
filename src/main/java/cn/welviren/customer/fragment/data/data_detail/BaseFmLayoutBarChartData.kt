/*
 * Base fragment for a lazily loaded rounded bar chart that shows values per day, per week or per
 * month. Subclasses supply the colors and decide what happens on paging and on selection. After
 * initView attaches the tip popup, afterInitView styles the chart from mode and the subclass
 * colors, so mode has to be set before then. Subclasses pass bars to setChartDataSecond, which
 * labels the bar for the current period and may prepend an empty one. It also keeps the parallel
 * raw list aligned with the bars and moves the chart's current index. setSelectedBarYear and
 * setChartTip fill the header text separately.
 */
package cn.welviren.customer.fragment.data.data_detail

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import cn.welviren.customer.R
import cn.welviren.customer.bean.DataOyxBean
import cn.welviren.customer.fragment.BaseKtLazyFragment
import cn.welviren.customer.fragment.data.IBarchartSelectedListener
import cn.welviren.customer.util.Pw4MomentsIndex
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.bar_chart.OnSelectedListener
import cn.welviren.customer.widget.bar_chart.PartModel
import cn.welviren.customer.widget.bar_chart.RoundBarChart
import cn.welviren.customer.widget.camera_view.util.LogUtil
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale

abstract class BaseFmLayoutBarChartData : BaseKtLazyFragment(), OnChartValueSelectedListener, OnSelectedListener {

    /**
     * Runtime simple name of the concrete subclass, used as the log tag when bar conversion fails.
     */
    val TAG = this::class.java.simpleName

    protected val datas = LinkedList<DataOyxBean>()
    private val xvalues = LinkedList<String>()

    private var indexBorder = 1

    /**
     * Chart granularity read by initChartView and convertBarDatas: 0 labels bars by day, 2 by
     * month, and any other value takes the week branch; mode 0 also fits 7 bars on screen instead
     * of 5.
     */
    var mode = 0

    //当前第几页
    protected var page = 0

    //是否已设置过数据
    protected var flagLoaded = false

    //点击事件选中监听
    protected var barchartSelectedListener: IBarchartSelectedListener? = null

    //bar图提示信息
    protected val tipsDatas = arrayListOf<String>()
    /**
     * Created in initView and shared by the tip button and setChartTip; it is null until then,
     * which is why every use goes through safe calls.
     */
    protected var pwChartTip: Pw4MomentsIndex? = null

    //柱状图根据原始日期展示
    private val convertOriginalDateSDF = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)

    //柱状图日期阈值
    protected val DEF_CHART_DATE_THRESHOLD = 0.9f

    private var highlightValueIndex = 0

    private var isCanParseChartIndex = false

    /**
     * Looked up again on every access through view!!, so this and the other view properties throw
     * if they are read before the fragment's view exists or after it is gone.
     */
    private val layout_fm_user_data_chart_view: RoundBarChart
        get() = view!!.findViewById(R.id.layout_fm_user_data_chart_view)

    private val layout_fm_user_data_chart_btn_tip: ImageView
        get() = view!!.findViewById(R.id.layout_fm_user_data_chart_btn_tip)

    private val layout_fm_user_data_chart_tv_year: TextView
        get() = view!!.findViewById(R.id.layout_fm_user_data_chart_tv_year)

    private val layout_fm_user_data_chart_tip: CSTextView
        get() = view!!.findViewById(R.id.layout_fm_user_data_chart_tip)


    override fun data() {}

    override fun initView() {
        // The popup attached here is shown by the tip button wired in initChartView and filled by
        // setChartTip.
        pwChartTip = Pw4MomentsIndex.attach(context)
    }

    override fun afterInitView() {
        initChartView()
    }

    override fun onInvisible() {}

    /**
     * 初始化页面
     */
    private fun initChartView() {
        layout_fm_user_data_chart_view.setDrawTopValueEnable(false)
        layout_fm_user_data_chart_view.setBarCountOnScreen(if (mode == 0) 7 else 5)
        // The pair is passed reversed: its second value goes first to the bar gradient, and its
        // first value is reused for the top shader; chartGradientColor is called once per use.
        layout_fm_user_data_chart_view.setGradientColorForBar(chartGradientColor().second, chartGradientColor().first)
        layout_fm_user_data_chart_view.setDrawTopShaderColor(chartGradientColor().first)
        layout_fm_user_data_chart_view.setDrawTopShaderEnable(true)
        layout_fm_user_data_chart_view.setXAxisTextColor(Color.parseColor("#87899B"), Color.WHITE)
        layout_fm_user_data_chart_view.setOnBarSelectedListener(this)
        layout_fm_user_data_chart_view.setColor(Color.parseColor("#565867"), Color.WHITE)
        layout_fm_user_data_chart_view.setNoData("暂无数据\n赶快锻炼起来吧")

        layout_fm_user_data_chart_btn_tip.setOnClickListener {
            pwChartTip?.show(it)
        }
    }


    /**
     * 柱状图上下拉刷新
     */
    abstract fun chartGestureEndAddData()

    /**
     * 柱状图渐变色
     */
    abstract fun chartGradientColor(): Pair<Int, Int>

    /**
     * 主色值
     */
    abstract fun chartMainColor(): Int

    /**
     * 分页参数
     */
    val chartPageItems: Int get() = 50

    /**
     * 设置柱状图数据
     */
    fun setChartData(tmpList: MutableList<DataOyxBean>) {
        // Only marks data as loaded; the list passed in is not read here.
        flagLoaded = true
    }


    /**
     * 设置柱状图数据（PartModel列表）
     */
    fun setChartDataSecond(_parts: MutableList<PartModel>, calList: ArrayList<DataOyxBean>, isHistory: Boolean = false) {
        // An empty list skips labeling and the index move, but the chart is still given the empty
        // list below.
        if (!_parts.isEmpty()) {
            convertBarDatas(_parts, calList, !isHistory)
            val currentIdx = layout_fm_user_data_chart_view.currentIndex()
            // _parts.size already includes any bar prepended by convertBarDatas. Example: the
            // current index is 0, five bars arrive and one is prepended, giving six; on page 1 the
            // index becomes 0 + 6 - 1 = 5, and on any other page the old index is shifted by 6.
            layout_fm_user_data_chart_view.setCurrentIndex(currentIdx + _parts.size - (if (page == 1) 1 else 0))
        }
        layout_fm_user_data_chart_view.setList(_parts)
    }


    /**
     * 供外部获取柱状图
     */
    val barChart: RoundBarChart get() = layout_fm_user_data_chart_view


    /**
     * 设置barchart是否需要突破
     */
    fun setBarchartBreakThrough(isNeed: Boolean, limitValue: Float) {
        // The limit value is set before the flag that turns the break-through on.
        layout_fm_user_data_chart_view.setBreakThroughValue(limitValue)
        layout_fm_user_data_chart_view.setNeedBreakThrough(isNeed)
    }


    /**
     * Builds the year header from the text before the first dash of each date. A null startDate
     * leaves the header empty. Otherwise the start year is written with the 年 suffix, and the end
     * year is appended as a range only when it is non-empty and differs from the start year, so
     * two different years give "start年-end年".
     */
    fun setSelectedBarYear(startDate: String? = "", endDate: String? = "") {
        val year = StringBuilder()

        if (startDate != null) {
            val yearName1: String = when {
                startDate.isNullOrEmpty() -> ""
                startDate.contains("-") -> startDate.substring(0, startDate.indexOf("-"))
                else -> ""
            }
            year.append("${yearName1}年")

            if (!TextUtils.isEmpty(endDate)) {
                val yearName2: String = when {
                    endDate.isNullOrEmpty() -> ""
                    endDate.contains("-") -> endDate.substring(0, endDate.indexOf("-"))
                    else -> ""
                }
                if (!(yearName2 == "" || yearName1 == yearName2)) {
                    year.append("-${yearName2}年")
                }
            }
        }

        layout_fm_user_data_chart_tv_year.text = year
    }


    /*
    设置当前柱状图表头字符串提示语
     */
    fun setChartTip(tip: String) {
        layout_fm_user_data_chart_tip.text = tip
        // Clearing first keeps exactly one tip in the list handed to the popup, so repeated calls
        // replace the text instead of piling it up.
        if (tipsDatas.isNotEmpty())
            tipsDatas.clear()
        tipsDatas.add(tip)
        // The popup is restyled and refilled on every call; nothing is done while pwChartTip is
        // still null.
        pwChartTip?.txtSize(12f)?.txtColor(Color.parseColor("#A1A2B0"))?.otherData(tipsDatas)
    }

    /*
        根据mode返回特定的“今日”、“本周”、“本月”，否则返回tagName
        sdate：原始的时间（周模式为：开始时间,结束时间）
        tagName：不匹配时返回的小标题
         */
    private fun convertDateToOther(sdate: String, tagName: String): String {
        if (TextUtils.isEmpty(sdate)) return tagName
        val curDate = Calendar.getInstance()
        curDate.time = Date(System.currentTimeMillis())
        try {
            when {
                //当日进行处理，返回“今日”
                mode == 0 -> {
                    //集合起来按照yyyy-MM-dd进行转，然后比较时间
                    val arrDate = convertOriginalDateSDF.parse(sdate)
                    val calendarDate = Calendar.getInstance()
                    calendarDate.time = arrDate
                    if (curDate[Calendar.YEAR] == calendarDate[Calendar.YEAR] &&
                        curDate[Calendar.MONTH] == calendarDate[Calendar.MONTH] &&
                        curDate[Calendar.DAY_OF_MONTH] == calendarDate[Calendar.DAY_OF_MONTH]
                    ) return "今日"
                }
                //周模式时，根据返回的开始、结束时间按照数字进行判断时间是否为本周
                mode != 2 -> {
                    if (sdate.contains(",")) {
                        val arrDate = sdate.split(",")
                        val arrStart = convertOriginalDateSDF.parse(arrDate[0])
                        val arrEnd = convertOriginalDateSDF.parse(arrDate[1])
                        val curDateInt = System.currentTimeMillis() //比较时转成数字会更舒服
                        if (curDateInt >= arrStart.time && curDateInt <= arrEnd.time) {
                            return "本周"
                        }
                    }
                }
                //月模式时，返回的是单个时间，按月份进行比较，若相等则返回“本月”
                else -> {
                    //集合起来按照yyyy-MM-dd进行转，然后比较时间
                    val arrDate = convertOriginalDateSDF.parse(sdate)
                    val calendarDate = Calendar.getInstance()
                    calendarDate.time = arrDate
                    if (curDate[Calendar.YEAR] == calendarDate[Calendar.YEAR] &&
                        curDate[Calendar.MONTH] == calendarDate[Calendar.MONTH]
                    ) return "本月"
                }
            }
        } catch (exp: Exception) {
        }
        return tagName
    }


    /**
     * 为当前日/周/月的柱子设置小标题，需要时在前边补一个
     */
    private fun convertBarDatas(barData: MutableList<PartModel>, originalList: ArrayList<DataOyxBean>, isNeedAddOtherBar: Boolean) {
        // The current time is read once, so every bar is compared against the same instant.
        val curDate = Calendar.getInstance()
        curDate.time = Date(System.currentTimeMillis())

        // Set when any bar matches the current period; it decides whether a placeholder bar is
        // needed.
        var isContainsTodayTag = false
        try {
            barData.forEachIndexed { _, bean ->
                when {
                //日模式，只要当表中有部分符合今天且相等，则本表当前时间是今日，
                    mode == 0 -> {
                        // key2 holds the raw date as yyyy-MM-dd. A value that fails to parse
                        // throws, which ends the whole loop in the catch below, so later bars stay
                        // unlabeled and no placeholder is added.
                        val arrDate = convertOriginalDateSDF.parse(bean.key2)
                        val calendarDate = Calendar.getInstance()
                        calendarDate.time = arrDate
                        if (curDate[Calendar.YEAR] == calendarDate[Calendar.YEAR] &&
                            curDate[Calendar.MONTH] == calendarDate[Calendar.MONTH] &&
                            curDate[Calendar.DAY_OF_MONTH] == calendarDate[Calendar.DAY_OF_MONTH]
                        ) {
                            isContainsTodayTag = true
                            bean.dateStr = "今日"
                        }
                    }
                //周模式，时间为：原开始时间+,原结束时间
                    mode != 2 -> {
                        // In week mode key2 is "start,end"; values without a comma or with fewer
                        // than two parts are left unlabeled.
                        if (bean.key2?.contains(",") == true) {
                            val arrDate = bean.key2.split(",")
                            if (arrDate.size >= 2) {
                                val arrStart = convertOriginalDateSDF.parse(arrDate[0])
                                val arrEnd = convertOriginalDateSDF.parse(arrDate[1])
                                val curDateInt = System.currentTimeMillis()
                                val endCal = Calendar.getInstance()
                                endCal.time = arrEnd
                                // The end date parses to midnight, so one day is added and the
                                // check below uses a half-open range. Without this, any time
                                // during the last day of the week would fall outside it. Example:
                                // an end at day 7 00:00 becomes day 8 00:00, and now must be
                                // earlier than that.
                                endCal.add(Calendar.DAY_OF_MONTH, 1)
                                if (curDateInt >= arrStart.time && curDateInt < endCal.timeInMillis) {
                                    isContainsTodayTag = true
                                    bean.dateStr = "本周"
                                }
                            }
                        }
                    }
                //月模式，按年月比较
                    else -> {
                        // Month mode compares only year and month, so any day of the current month
                        // in key2 matches.
                        val arrDate = convertOriginalDateSDF.parse(bean.key2)
                        val calendarDate = Calendar.getInstance()
                        calendarDate.time = arrDate
                        if (curDate[Calendar.YEAR] == calendarDate[Calendar.YEAR] &&
                            curDate[Calendar.MONTH] == calendarDate[Calendar.MONTH]
                        ) {
                            isContainsTodayTag = true
                            bean.dateStr = "本月"
                        }
                    }
                }
            }

            //不包含当前时间的小标题且需要补柱时，在前边补一个
            if (isNeedAddOtherBar && !isContainsTodayTag) {
                // A mode outside 0 to 2 went through the week check above but gets an empty label
                // here.
                val tagStr = when (mode) {
                    0 -> "今日"
                    1 -> "本周"
                    2 -> "本月"
                    else -> ""
                }
                // The placeholder has a zero value, carries the current period's label and is
                // placed before all existing bars.
                val addBean = PartModel(0f, tagStr, barData.size.toString())
                barData.add(0, addBean)

                // An empty raw entry is inserted at the same front position, so index i in
                // originalList keeps matching bar i.
                val beanOay = DataOyxBean().apply { list = arrayListOf() }
                originalList.add(0, beanOay)
            }

        } catch (e: Exception) {
            // Failures are only logged; bars labeled before the failure keep their labels, and the
            // caller still moves the index and sets the list.
            LogUtil.e(TAG, "convertBarDatas\n处理柱状图数据失败 ${e.message}")
        }
    }

    /**
     * 设置柱状图选中监听
     */
    fun setOnBarchartSelectedListener(listener: IBarchartSelectedListener) {
        // Stored for subclasses to call on selection; the selection callbacks in this class are
        // empty.
        barchartSelectedListener = listener
    }

    /*
        点击选中
         */
    override fun onSelectedListener(index: Int, partModel: PartModel) {
    }

    override fun onNothingSelected() {
    }

    /*
    数值的选中
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {}

}
