/*
 * Loads one body-measurement record by its test id through MainDataFmPresenter and renders it: a
 * score title with an optional history line chart, a list of common metrics with range bars,
 * weight control, basal metabolism, fat and muscle segment cells, and a composition rose chart.
 * Control runs from initView, which attaches the presenter and posts the first refresh, to
 * onRefresh, which requests the record, and back through onBMDetail or onFailed. onBMDetail maps
 * the record's synType to an internal bmType that decides which sections are shown and how they
 * are labelled. listUsualData is shared between usualDataList, which builds it,
 * parseUsualData2List, which filters and fills it, and the adapter's convert, which draws it.
 */
package cn.welviren.customer.ui.data.bm

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.bean.data.BMBean
import cn.welviren.customer.bean.data.Score
import cn.welviren.customer.bean.data.UserBodyMeasureDetailDataBean
import cn.welviren.customer.bean.data.UserBodyMeasureUsualDataListBean
import cn.welviren.customer.ui.data.MainDataFmPresenter
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSBodyMeasureQuotaProgressBar
import cn.welviren.customer.widget.CSBodyMeasureRoseLeafPieChart
import cn.welviren.customer.widget.CSImgVerticalCenterSpan
import cn.welviren.customer.widget.CsDashLine
import cn.welviren.customer.widget.chart.UserBodyMeasureLineChartRenderer

import com.github.mikephil.charting.data.Entry

import kotlinx.android.synthetic.main.layout_fm_user_body_measure.*

import java.util.Locale

import kotlin.math.roundToInt

/**
 * Implements IUsrBodyMeasureDetail so the presenter can deliver results to onBMDetail and
 * onFailed, and OnRefreshListener so the pull-to-refresh gesture and the first automatic load both
 * go through onRefresh.
 */
class FmUserBodyMeasure : BaseKtLazyWithHiddenFragment(), IUsrBodyMeasureDetail, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreate from the host activity; stays null when the activity does not implement
     * BodyShareDataListener, and the hand-off at the end of onBMDetail then does nothing.
     */
    private var dataListener: BodyShareDataListener? = null
    /**
     * Read from the arguments in initView; true hides the history button.
     */
    private var isFromHistory = false
    /**
     * Created with the fragment and attached in initView before the first request, so its
     * callbacks reach this instance.
     */
    private val presenter = MainDataFmPresenter()
    /**
     * Backing list of the common-data adapter. usualDataList fills it once with seven rows, and
     * parseUsualData2List removes rows and writes values into the remaining ones in place.
     * usualDataList only runs from initView, so rows removed on one refresh stay removed for later
     * refreshes.
     */
    private val listUsualData = ArrayList<UserBodyMeasureUsualDataListBean>()
    /**
     * Empty until initView copies it from the arguments; onRefresh sends whatever is stored here.
     */
    private var testId: String = ""


    companion object {
        /**
         * Stores the id and flag under "bm_test_id" and "bm_test_from_history", the same keys
         * initView reads back. isFromHistory defaults to false, which keeps the history button
         * visible.
         */
        fun instance(testId: String, isFromHistory: Boolean = false): FmUserBodyMeasure {
            val f = FmUserBodyMeasure()
            val bundle = Bundle()
            bundle.putString("bm_test_id", testId)
            bundle.putBoolean("bm_test_from_history", isFromHistory)
            f.arguments = bundle
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null rather than throwing when the host activity does not implement
        // the listener.
        dataListener = activity as? BodyShareDataListener
    }

    override fun initView() {
        // The presenter must be attached before the posted refresh fires, or the result has no
        // target.
        presenter.attach(this)
        layout_fm_user_body_measure_refresh_layout.setOnRefreshListener(this)
        // post runs the block only after initView returns, so the first onRefresh already sees
        // testId and the adapter set up below. Calling onRefresh directly here would send an empty
        // id.
        layout_fm_user_body_measure_refresh_layout.post {
            layout_fm_user_body_measure_refresh_layout.isRefreshing = true
            onRefresh()
        }

        //用户体测详情
        testId = arguments?.getString("bm_test_id") ?: ""

        //常用数据列表初始化
        usualDataList()

        isFromHistory = arguments?.getBoolean("bm_test_from_history") ?: false
        //历史体测数据列表
        if (!isFromHistory) {
            layout_fm_user_body_measure_btn_history.visibility = View.VISIBLE
            layout_fm_user_body_measure_btn_history.setOnClickListener {
            }
        } else {
            layout_fm_user_body_measure_btn_history.visibility = View.GONE
        }
    }

    override fun data() {
    }

    /**
     * Shows the loading state and asks the presenter for the record; the answer comes back through
     * onBMDetail or onFailed.
     */
    override fun onRefresh() {
        loading()
        presenter.bodyMeasureDetail(testId)
    }

    /**
     * Stops both loading indicators, then fills each section from the bean. A null bean is still
     * rendered, with default values, as bmType 2.
     */
    override fun onBMDetail(b: UserBodyMeasureDetailDataBean?) {
        loadingHide()
        layout_fm_user_body_measure_refresh_layout.isRefreshing = false
        //根据返回体测数据结果，调用不同设备UI
        val type = if (b == null) {
            "0"
        } else {
            b.synType ?: "0"
        }
        // Maps synType to bmType: "270"→0, "160"→1, "0"→2, "1"→3, "260"→4, "X-ONE Pro"→5, anything
        // else →-1. Later code groups 0, 1 and 4 together (logo title and source tip). Type 1
        // alone gets the metabolism progress bar, type 3 hides the muscle, fat and weight-control
        // sections, and -1 gets the unknown-label title.
        val bmType = when (type) {
            "270" -> {
                0
            }
            "160" -> {
                1
            }
            "0" -> {
                2
            }
            "1" -> {
                3
            }
            "260" -> {
                4
            }
            "X-ONE Pro" -> {
                5
            }    //X-ONE Pro 跳转h5页面
            else -> {
                -1
            }
        }
        CSLogger.e(this, "onBMDetail type: $bmType")

        // Type 5 opens the bean's url in a web page, using an empty url when it is missing, and
        // finishes the host activity. It returns before any layout work and before the listener
        // hand-off.
        if (bmType == 5) {
            startActivity(
                ComWebActivity.obtain(requireContext())
                    .putExtra("adsTitle", "体测详情")
                    .putExtra("adsUrl", (b?.url ?: ""))
            )
            requireActivity().finish()
            return
        }

        // The mask is hidden when the first non-web result is rendered; the check skips a repeated
        // set on later refreshes.
        if (layout_fm_user_body_measure_root_mask.visibility != View.GONE)
            layout_fm_user_body_measure_root_mask.visibility = View.GONE

        //布局显示隐藏
        layoutVisibilityWithBMType(bmType)

        //标题
        initTitleCont(b?.scoreList, b?.score, bmType)
        //测量日期
        layout_fm_user_body_measure_tv_measure_date.text =
                if (TextUtils.isEmpty(b?.date ?: "")) "" else (b?.date ?: "")

        //通用数据列表
        if (b?.list != null && b.list?.isNotEmpty() == true) {
            parseUsualData2List(b.list!!, bmType)
        }

        //类型对应数据
        if (b?.list != null) {
            // Each entry's type string is parsed with toInt; a null type becomes 0 and matches no
            // branch, and a non-numeric type throws NumberFormatException.
            for (v in b.list!!) {
                when (v.type?.toInt() ?: 0) {
                    6 -> {            //体重控制
                        inflateWeightControl(v)
                    }
                    7 -> {            //基础代谢
                        // The flag is true only for bmType 1. It selects the progress-bar form
                        // over the plain kcal text, matching the visibility set in
                        // layoutVisibilityWithBMType.
                        inflateBasisMetabolism(v, bmType == 1)
                    }
                    8 -> {            //脂肪分析
                        // Fat cells are filled only for bmType 0, 1, 2 and 4. For 3 and -1,
                        // continue moves on to the next entry and leaves these views unchanged.
                        if (bmType != 0 && bmType != 1 && bmType != 2 && bmType != 4) continue
                        // Each cell gets the value, its range and its percent field. For bmType 2
                        // a body-part label is passed as defTipTxt, which replaces the
                        // low/normal/high verdict with that label.
                        layout_fm_user_body_measure_fa_tv0.text = convertData2SpannableFromType89(
                                v.zsffm, v.zsffmb, v.zsffms, if (bmType == 2) "左上肢" else "", bmType
                        )
                        layout_fm_user_body_measure_fa_tv1.text = convertData2SpannableFromType89(
                                v.ysffm, v.ysffmb, v.ysffms, if (bmType == 2) "右上肢" else "", bmType
                        )
                        layout_fm_user_body_measure_fa_tv2.text = convertData2SpannableFromType89(
                                v.zxffm, v.zxffmb, v.zxffms, if (bmType == 2) "左下肢" else "", bmType
                        )
                        layout_fm_user_body_measure_fa_tv3.text = convertData2SpannableFromType89(
                                v.yxffm, v.yxffmb, v.yxffms, if (bmType == 2) "右下肢" else "", bmType
                        )
                        layout_fm_user_body_measure_fa_tv4.text = convertData2SpannableFromType89(
                                v.zbzf, v.zbzfb, v.zbzfs, if (bmType == 2) "躯干" else "", bmType
                        )
                    }
                    9 -> {            //肌肉分析
                        if (bmType != 0 && bmType != 1 && bmType != 2 && bmType != 4) continue
                        // Unlike the fat cells, bmType 1 also gets body-part labels here, so only
                        // bmType 0 and 4 show a computed verdict for muscle.
                        layout_fm_user_body_measure_m_tv0.text = convertData2SpannableFromType89(
                                v.zsfjr, v.zsfjrb, v.zsfjrs, if (bmType == 1 || bmType == 2) "左上肢" else "", bmType
                        )
                        layout_fm_user_body_measure_m_tv1.text = convertData2SpannableFromType89(
                                v.ysfjr, v.ysfjrb, v.ysfjrs, if (bmType == 1 || bmType == 2) "右上肢" else "", bmType
                        )
                        layout_fm_user_body_measure_m_tv2.text = convertData2SpannableFromType89(
                                v.zxfjr, v.zxfjrb, v.zxfjrs, if (bmType == 1 || bmType == 2) "左下肢" else "", bmType
                        )
                        layout_fm_user_body_measure_m_tv3.text = convertData2SpannableFromType89(
                                v.yxfjr, v.yxfjrb, v.yxfjrs, if (bmType == 1 || bmType == 2) "右下肢" else "", bmType
                        )
                        layout_fm_user_body_measure_m_tv4.text = convertData2SpannableFromType89(
                                v.qgjr, v.qgjrb, v.qgjrs, if (bmType == 1 || bmType == 2) "躯干" else "", bmType
                        )
                    }
                    10 -> {            //玫瑰叶
                        // Builds the composition chart from this entry's water, fat, protein and
                        // mineral fields.
                        roseLeafPieChart(v)
                    }
                }
            }
        }

        //回传体测数据
        if (b != null) {
            // Reached only for a non-null bean that did not take the type-5 web path.
            dataListener?.jumpSharePage(b)
        }
    }


    /**
     * Clears both loading indicators and shows the throwable's message as a toast; the sections
     * keep whatever they showed before.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        layout_fm_user_body_measure_refresh_layout.isRefreshing = false
        CSToast.t(requireContext(), e.message)
    }

    /*
    通用数据处理
     */
    private fun usualDataList() {
        // Row type codes 0–5 and 11 are the values matched against BMBean.type in
        // parseUsualData2List. Unit strings start with "\n" so convert can shrink everything from
        // the newline on. Both limits start at 0.0, which convert treats as having no range when
        // it picks the colour.
        listUsualData.add(
            UserBodyMeasureUsualDataListBean(
                R.mipmap.icon_user_body_measure_usual_data_weight,
                "体重",
                "\n(kg)",
                limit0 = 0.0,
                limit1 = 0.0,
                type = 0
            )
        )
        listUsualData.add(
            UserBodyMeasureUsualDataListBean(
                R.mipmap.icon_user_body_measure_usual_data_ggj,
                "骨骼肌",
                "\n(kg)",
                limit0 = 0.0,
                limit1 = 0.0,
                type = 1
            )
        )
        listUsualData.add(
            UserBodyMeasureUsualDataListBean(
                R.mipmap.icon_user_body_measure_usual_data_bmi,
                "BMI",
                limit0 = 0.0,
                limit1 = 0.0,
                type = 2
            )
        )
        listUsualData.add(
            UserBodyMeasureUsualDataListBean(
                R.mipmap.icon_user_body_measure_usual_data_fat_percent,
                "体脂率",
                "\n(%)",
                limit0 = 0.0,
                limit1 = 0.0,
                type = 3
            )
        )
        listUsualData.add(
            UserBodyMeasureUsualDataListBean(
                R.mipmap.icon_user_body_measure_usual_data_fat,
                "内脏脂肪",
                "\n(等级)",
                limit0 = 0.0,
                limit1 = 0.0,
                type = 4
            )
        )
        listUsualData.add(
            UserBodyMeasureUsualDataListBean(
                R.mipmap.icon_user_body_measure_usual_data_ytb,
                "腰臀比",
                limit0 = 0.0,
                limit1 = 0.0,
                type = 5
            )
        )
        listUsualData.add(
            UserBodyMeasureUsualDataListBean(
                R.mipmap.icon_user_body_measure_usual_data_muscle,
                "肌肉量",
                "\n(kg)",
                limit0 = 0.0,
                limit1 = 0.0,
                type = 11
            )
        )

        // The list is not focusable and does not take part in nested scrolling.
        layout_fm_user_body_measure_usual_list.isFocusable = false
        layout_fm_user_body_measure_usual_list.isNestedScrollingEnabled = false
        layout_fm_user_body_measure_usual_list.layoutManager = LinearLayoutManager(context)
        layout_fm_user_body_measure_usual_list.adapter = object : UnicoRecyAdapter<UserBodyMeasureUsualDataListBean>(
            context, listUsualData, R.layout.item_fm_user_body_measure_usual_data
        ) {
            // Draws one common-data row. It reads the row's current mineValue and limits, which
            // parseUsualData2List has written into the shared bean.
            override fun convert(
                holder: UnicoViewsHolder?, item: UserBodyMeasureUsualDataListBean?,
                position: Int, payloads: MutableList<Any>?
            ) {
                //虚线
                (holder?.getView(R.id.item_fm_user_body_measure_usual_dash_line) as? CsDashLine)?.visibility =
                        if (position == listUsualData.size - 1) View.GONE else View.VISIBLE
                //图标
                val icon = holder?.getView(R.id.item_fm_user_body_measure_usual_iv_icon) as? ImageView
                //名称
                val name = holder?.getView(R.id.item_fm_user_body_measure_usual_tv_type) as? TextView
                //BMI
                val bmi = holder?.getView(R.id.iv_item_fm_user_body_measure_bmi_icon) as? ImageView
                //点击弹窗
                val bmiClick = holder?.getView(R.id.ll_item_onclick) as? LinearLayout
                //进度条
                val progressBar = holder?.getView(R.id.item_fm_user_body_measure_usual_progress) as? CSBodyMeasureQuotaProgressBar
                icon?.setImageResource(item?.icon ?: 0)

                val tName = item?.typeName ?: ""
                val tUnit = item?.typeUnit ?: ""
                // For "体重" + "\n(kg)" the 9sp span runs from index 2, the newline, to the end, so
                // only the unit is small. Rows without a unit, such as BMI, get no span.
                val s = SpannableString("$tName$tUnit")
                if (s.contains("\n")) {
                    s.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 9f)),
                        s.indexOf("\n"),
                        s.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                name?.text = s

                // A null mineValue counts as 0.0. The displayed number uses two decimals for the
                // waist-hip row (type 5) and one for every other row.
                val indicateValue = if (TextUtils.isEmpty(item?.mineValue?.toString())) 0.0 else (item?.mineValue
                    ?: 0.0)
                val format = CSSysUtil.formatNum(indicateValue, if ((item?.type ?: 0) == 5) 2 else 1)
                //indicator txt color
                val progressColor =
                        if (((item?.mineValue ?: 0.0) < (item?.limit0 ?: 0.0)) || ((item?.mineValue
                                ?: 0.0) > (item?.limit1 ?: 0.0))
                        ) {
                            if (item?.limit0 == item?.limit1) "#414141"
                            else "#F75C53"
                        } else "#414141"
                progressBar?.markerIndicatorTxtColor = Color.parseColor(progressColor)
                //range
                if (item != null && item.type == 5) {
                    CSLogger.e(
                        this, "convert  腰臀比 " +
                                "limit0: ${item.limit0}" +
                                "   format.limit0: ${CSSysUtil.formatNum(item.limit0)}" +
                                "   limit1: ${item.limit1}" +
                                "   "
                    )
                    progressBar?.setLimitValue(
                        item.limit0.toString(),
                        item.limit1.toString()
                    )
                } else {
                    progressBar?.setLimitValue(
                        CSSysUtil.formatNum((item?.limit0?.toString() ?: "0").toDouble()),
                        CSSysUtil.formatNum((item?.limit1?.toString() ?: "0").toDouble())
                    )
                }
                //indicator and indicative txt
                val indicativeTxt = when {
                    item?.type == null -> format
                    item.type == 3 -> "$format%"
                    item.type == 4 -> "等级$format"
                    else -> format
                }
                progressBar?.setMarkerIndicatValueAndShownTxt(format, indicativeTxt)
                progressBar?.invalidate()

                //BMI
                if (item != null && item.type == 2) {
                    bmi?.visibility = View.VISIBLE
                    bmiClick?.setOnClickListener {
                        customizeFmBodyBmiToast()
                    }
                } else {
                    bmiClick?.isClickable = false
                    bmi?.visibility = View.GONE
                }
            }
        }
    }

    /*
    自定弹窗
     */
    fun customizeFmBodyBmiToast() {
        // Shows a toast built from layout_fm_user_body_bmi_toast, centred on screen.
        val toast = Toast(context)
        toast.view = LayoutInflater.from(context).inflate(R.layout.layout_fm_user_body_bmi_toast, null)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * type is the bmType from onBMDetail. The method first filters the rows for that device type,
     * then copies each matching measurement into its row and redraws the list.
     */
    private fun parseUsualData2List(olist: ArrayList<BMBean>, type: Int) {
        // Copies one measurement into a row. The value is rounded to two decimals for type 5 and
        // one decimal otherwise, and an empty value becomes 0. A "low-high" range such as
        // "18.5-24" becomes limit0 18.5 and limit1 24.0. An empty range, or one without "-",
        // returns early and leaves the previous limits in place.
        fun udata(bean0: UserBodyMeasureUsualDataListBean, bean1: BMBean) {
            when (bean0.type) {
                5 -> {      //腰臀比
                    val v0 = bean1.value ?: "0"
                    val format0 = CSSysUtil.formatNum(if (TextUtils.isEmpty(v0)) 0.0 else v0.toDouble(), 2)
                    bean0.mineValue = format0.toDouble()
                    val r = bean1.values ?: ""
                    if (TextUtils.isEmpty(r)) return
                    if (r.contains("-")) {
                        val format = r.split("-")
                        bean0.limit0 = CSSysUtil.formatNum(format[0].toDouble(), 2).toDouble()
                        bean0.limit1 = CSSysUtil.formatNum(format[1].toDouble(), 2).toDouble()
                    }
                }
                else -> {
                    val v0 = bean1.value ?: "0"
                    val format0 = CSSysUtil.formatNum(if (TextUtils.isEmpty(v0)) 0.0 else v0.toDouble(), 1)
                    bean0.mineValue = format0.toDouble()

                    val r = bean1.values ?: ""
                    if (TextUtils.isEmpty(r)) return
                    if (r.contains("-")) {
                        val format = r.split("-")
                        bean0.limit0 = CSSysUtil.formatNum(format[0].toDouble(), 1).toDouble()
                        bean0.limit1 = CSSysUtil.formatNum(format[1].toDouble(), 1).toDouble()
                    }
                }
            }
        }

        //类型3 不展示骨骼肌与内脏脂肪
        if (type == 3) {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being walked.
            listUsualData.iterator().let {
                while (it.hasNext()) {
                    it.next().let { b ->
                        if (b.type == 1 || b.type == 4) {
                            it.remove()
                        }
                    }
                }
            }
        }
        //非类型3 不展示肌肉量
        if (type != 3) {
            listUsualData.iterator().let {
                while (it.hasNext()) {
                    it.next().let { b ->
                        if (b.type == 11) {
                            it.remove()
                        }
                    }
                }
            }
        }
        // Matches each measurement to the row with the same type code. For type 4 the value is
        // rounded to a whole number string (for example "10.6" becomes "11") and the range is
        // forced to "1.0-9.0". Both changes are written back into the BMBean itself.
        for (a in olist) {
            for (b in listUsualData) {
                if ((a.type?.toInt() ?: 0) == b.type) {
                    if ((a.type?.toInt() ?: 0) == 4) {
                        val fva = a.value?.let { if (TextUtils.isEmpty(it)) 0f else it.toFloat() }?.roundToInt()?.toString() ?: ""
                        a.value = fva
                        a.values = "1.0-9.0"
                    }
                    udata(b, a)
                }
            }
        }
        // Re-runs convert for every row so the new values, limits and the changed row count are
        // drawn.
        layout_fm_user_body_measure_usual_list.adapter?.notifyDataSetChanged()
    }

    /*
    body1: 体重控制
     */
    private fun inflateWeightControl(b: BMBean) {
        // The measured weight as a one-decimal string; a null or empty weight becomes 0.0. It is
        // used for both the text and the bar marker.
        val weightFormat = CSSysUtil.formatNum(if (TextUtils.isEmpty(b.weight ?: "0")) 0.0 else (b.weight
                ?: "0").toDouble(), 1)
        //体重控制结构
        val fsw = String.format(Locale.CHINESE,"%.1f", if (!TextUtils.isEmpty(b.fsw)) b.fsw?.toFloat() else 0f)
        val weight = String.format(Locale.CHINESE,"%.1f",weightFormat.toFloat())
        // Only the first line, the target weight, is coloured orange: the span ends at the first
        // newline.
        val text = "• 目标体重${fsw}kg\n• 实测体重${weight}kg"
        val ss = SpannableString(text)
        val color_fa6400 = Color.parseColor("#FA6400")
        val foregroundColorSpan = ForegroundColorSpan(color_fa6400)
        ss.setSpan(foregroundColorSpan, 0, text.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        layout_fm_user_body_measure_wc_tv_right.text = ss
        //进度条
        if (!TextUtils.isEmpty(b.weights ?: "")) {
            val va = b.weights ?: ""
            if (va.contains("-")) {
                val split = va.split("-")
                val v0 = CSSysUtil.formatNum(split[0].toDouble(), 1)
                val v1 = CSSysUtil.formatNum(split[1].toDouble(), 1)
                layout_fm_user_body_measure_wc_progress_bar.setLimitValue(v0, v1)
                //indicator txt color
                val color_progress = if (weightFormat.toDouble() < v0.toDouble() || weightFormat.toDouble() > v1.toDouble()) "#F75C53" else
                    "#414141"
                layout_fm_user_body_measure_wc_progress_bar.markerIndicatorTxtColor = Color.parseColor(color_progress)
            }
        }
        // The marker value is set even when no range was given.
        layout_fm_user_body_measure_wc_progress_bar.setMarkerIndicatValueAndShownTxt(
                weightFormat
        )
        layout_fm_user_body_measure_wc_progress_bar.invalidate()
        //C3
        val c3 = "${CSSysUtil.formatNum(if (TextUtils.isEmpty(b.fwc ?: "0")) 0.0 else (b.fwc ?: "0").toDouble(), 1)}kg\n体重控制"
        val cs3 = SpannableString(c3)
        val color0 = resColor(R.color.color_grey_800)
        val cs30 = ForegroundColorSpan(color0)
        cs3.setSpan(cs30, 0, cs3.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val cs31 = AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 13f))
        cs3.setSpan(cs31, 0, cs3.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        layout_fm_user_body_measure_wc_tv_c2.text = cs3
        //C2
        val c2 = "${CSSysUtil.formatNum(if (TextUtils.isEmpty(b.fmc ?: "0")) 0.0 else (b.fmc ?: "0").toDouble(), 1)}kg\n肌肉控制"
        val cs2 = SpannableString(c2)
        val color1 = resColor(R.color.color_grey_800)
        val cs20 = ForegroundColorSpan(color1)
        cs2.setSpan(cs20, 0, cs2.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val cs21 = AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 13f))
        cs2.setSpan(cs21, 0, cs2.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        layout_fm_user_body_measure_wc_tv_c1.text = cs2
        //C1
        val c1 = "${CSSysUtil.formatNum(if (TextUtils.isEmpty(b.ffc ?: "0")) 0.0 else (b.ffc ?: "0").toDouble(), 1)}kg\n脂肪控制"
        val cs1 = SpannableString(c1)
        val color2 = resColor(R.color.color_grey_800)
        val cs10 = ForegroundColorSpan(color2)
        cs1.setSpan(cs10, 0, cs1.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val cs11 = AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 13f))
        cs1.setSpan(cs11, 0, cs1.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        layout_fm_user_body_measure_wc_tv_c0.text = cs1
    }

    /*
    body2: 基础代谢
     */
    private fun inflateBasisMetabolism(b: BMBean, isFromInBody: Boolean) {
        // An empty value becomes 0.0. The one-decimal string is used for both display forms.
        val v = if (TextUtils.isEmpty(b.value ?: "0")) 0.0 else (b.value ?: "0").toDouble()
        val format = CSSysUtil.formatNum(v, 1)
        if (isFromInBody) {
            if (!TextUtils.isEmpty(b.values ?: "")) {
                val va = b.values ?: ""
                if (va.contains("-")) {
                    val split = va.split("-")
                    val v0 = CSSysUtil.formatNum(split[0].toDouble(), 1)
                    val v1 = CSSysUtil.formatNum(split[1].toDouble(), 1)
                    layout_fm_user_body_measure_basis_meta_metabolism_progress_bar.setLimitValue(v0, v1)
                    //indicator txt color
                    val color_progress = if (format.toDouble() < v0.toDouble() || format.toDouble() > v1.toDouble()) "#F75C53" else
                        "#414141"
                    layout_fm_user_body_measure_basis_meta_metabolism_progress_bar.markerIndicatorTxtColor =
                            Color.parseColor(color_progress)
                    // The branches are checked in order and every range is inclusive, so a value
                    // equal to v0 is reported low and one equal to v1 is reported normal. Example:
                    // limits 1200 and 1500 give low for 1200, normal for 1500 and over for 1500.1.
                    // Only a NaN value reaches the else branch.
                    layout_fm_user_body_measure_basis_meta_metabolism_tv_tip.text = when (format.toDouble()) {
                        in -Double.MAX_VALUE..v0.toDouble() -> resString(R.string.data_body_measure_basis_metabolism_inbody_low)
                        in v0.toDouble()..v1.toDouble() -> resString(R.string.data_body_measure_basis_metabolism_inbody_normal)
                        in v1.toDouble()..Double.MAX_VALUE -> resString(R.string.data_body_measure_basis_metabolism_inbody_over)
                        else -> resString(R.string.data_body_measure_basis_metabolism_normal)
                    }
                }
            }
            // The marker is set even when values carries no range, in which case the tip text and
            // limits stay as before.
            layout_fm_user_body_measure_basis_meta_metabolism_progress_bar.setMarkerIndicatValueAndShownTxt(
                    format
            )
            layout_fm_user_body_measure_basis_meta_metabolism_progress_bar.invalidate()
        } else {
            // Example: "1450.3 kcal" makes the first format.length characters 28sp. The grey
            // colour covers the whole string, including the unit.
            val bm = "$format kcal"
            val bmSpan = SpannableString(bm)
            val absoluteSizeSpan = AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 28f))
            bmSpan.setSpan(absoluteSizeSpan, 0, format.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val foregroundColorSpan = ForegroundColorSpan(resColor(R.color.color_grey_800))
            bmSpan.setSpan(foregroundColorSpan, 0, bmSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            layout_fm_user_body_measure_basis_meta_metabolism_tv_value.text = bmSpan
        }

    }

    /*
        body4: 玫瑰图
    */
    private fun roseLeafPieChart(b: BMBean) {
        // Returns whether d falls outside the range, plus the range text in parentheses. An empty
        // range gives (false, ""). Example: "30.2-36.9" with d = 38 gives (true, "(30.2-36.9)"). A
        // range without "-", or with more than two parts, is wrapped in parentheses as it is and
        // never flags isOver.
        fun format(s: String?, d: Double): Pair<Boolean, String> {
            if (TextUtils.isEmpty(s ?: "")) return Pair(false, "")
            var isOver = false
            var formatRangeTxt: String = s ?: ""
            if ((s ?: "").contains("-")) {
                val split = (s ?: "").split("-")
                if (split.size == 2) {
                    val r1 = CSSysUtil.formatNum(split[0].toDouble(), 1)
                    val r2 = CSSysUtil.formatNum(split[1].toDouble(), 1)
                    if (d < r1.toDouble() || d > r2.toDouble()) {
                        isOver = true
                    }
                    formatRangeTxt = "$r1-$r2"
                }
            }
            return Pair<Boolean, String>(isOver, "($formatRangeTxt)")
        }

        // The water slice is always added, even at 0. Fat, protein and mineral slices are added
        // only when greater than 0, so the chart gets one to four pieces in that fixed order.
        val pieceData = ArrayList<CSBodyMeasureRoseLeafPieChart.PieceDataHolder>()
        //水分
        val color_f48150 = Color.parseColor("#F48150")
        // The over-range check uses the raw water value, while the slice itself uses the
        // one-decimal value.
        val pair = format(b.waters, if (TextUtils.isEmpty(b.water ?: "")) 0.0 else (b.water
                ?: "").toDouble())
        val isOver = pair.first
        val range = pair.second
        val p0 = CSBodyMeasureRoseLeafPieChart.PieceDataHolder(
            if (TextUtils.isEmpty(b.water ?: "")) 0f else CSSysUtil.formatNum((b.water
                ?: "0").toDouble(), 1).toFloat(), color_f48150, "水分", range, isOver
        )
        pieceData.add(p0)
        //脂肪 大于0
        val fat = if (TextUtils.isEmpty(b.ffm ?: "")) 0f else CSSysUtil.formatNum((b.ffm ?: "0").toDouble(), 1).toFloat()
        if (fat > 0f) {
            val pair2 = format(b.ffms, fat.toDouble())
            val isOver2 = pair2.first
            val range2 = pair2.second
            val color_9cabff = Color.parseColor("#738AFF")
            val p1 = CSBodyMeasureRoseLeafPieChart.PieceDataHolder(
                fat, color_9cabff, "脂肪", range2, isOver2
            )
            pieceData.add(p1)
        }
        //蛋白质 大于0
        val prot = if (TextUtils.isEmpty(b.fpm ?: "")) 0f else CSSysUtil.formatNum((b.fpm
                ?: "0").toDouble(), 1).toFloat()
        if (prot > 0f) {
            val pair3 = format(b.fpms, prot.toDouble())
            val isOver3 = pair3.first
            val range3 = pair3.second
            val color_ecffc0 = Color.parseColor("#FFB00B")
            val p2 = CSBodyMeasureRoseLeafPieChart.PieceDataHolder(
                prot, color_ecffc0, "蛋白质", range3, isOver3
            )
            pieceData.add(p2)
        }
        //无机盐 大于0
        val salt = if (TextUtils.isEmpty(b.mineral ?: "")) 0f else CSSysUtil.formatNum((b.mineral ?: "0").toDouble(), 1).toFloat()
        if (salt > 0f) {
            val pair4 = format(b.minerals, salt.toDouble())
            val isOver4 = pair4.first
            val range4 = pair4.second
            val color_b1e385 = Color.parseColor("#FFEDA0")
            val p3 = CSBodyMeasureRoseLeafPieChart.PieceDataHolder(
                    salt, color_b1e385, "无机盐", range4, isOver4
            )
            pieceData.add(p3)
        }
        layout_fm_user_body_measure_rose_leaf_chart.setData(pieceData)
    }

    /*
    类型8、9 数据转换
     */
    private fun convertData2SpannableFromType89(
            values: String?,
            valuesRange: String?,
            valuePercent: String?,
            defTipTxt: String = "",
            stype: Int = 2
    ): SpannableString {

        val ssb = SpannableStringBuilder()

        // An empty value counts as 0. A non-numeric value throws NumberFormatException from
        // toFloat.
        val curValue = if (TextUtils.isEmpty(values ?: "")) 0f else (values ?: "0").toFloat()
        //提示整体-偏高/正常/偏低
        var ss00: SpannableString? = null
        // The low/normal/high verdict is computed only when no label was passed and the range
        // contains "-". With no label and no usable range, no first line is added at all.
        if (TextUtils.isEmpty(defTipTxt)) {
            if (!valuesRange.isNullOrEmpty() && (valuesRange.contains("-"))) {
                val range = valuesRange.split("-")
                val range0 = range[0].toFloat()
                val range1 = range[1].toFloat()
                //类型0/1/4 按百分比判断，其他按数值判断
                val curPercent =
                        if (stype == 0 || stype == 1 || stype == 4) {
                            if (valuePercent.isNullOrEmpty()) 0f
                            else valuePercent.toFloat()
                        } else {
                            curValue
                        }
                //偏高/正常/偏低   信息
                val colorTipTxt =
                        if (curPercent >= range0 && curPercent < range1) {
                            Color.parseColor("#BAA678")
                        } else {
                            Color.parseColor("#FA6400")
                        }
                val tipTxt =
                        if (curPercent < range0) {
                            "偏低"
                        } else if (curPercent >= range0 && curPercent < range1) {
                            "正常"
                        } else {
                            "偏高"
                        }
                // Only the verdict word gets the 18sp size and colour; the trailing newline
                // separates it from the value line.
                ss00 = SpannableString("$tipTxt\n")
                ss00.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 18f)),
                        0,
                        tipTxt.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ss00.setSpan(
                        ForegroundColorSpan(colorTipTxt),
                        0,
                        tipTxt.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ssb.append(ss00)
            }
        } else {
            ss00 = SpannableString("$defTipTxt\n")
            ss00.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 18f)),
                    0,
                    defTipTxt.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss00.setSpan(
                    ForegroundColorSpan(resColor(R.color.color_grey_800)),
                    0,
                    defTipTxt.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.append(ss00)
        }
        //body value -- kg
        var ss0: SpannableString? = null
        // A zero or empty value adds no kg line, so the cell shows only the tip and the percent.
        if (curValue != 0f) {
            //带单位说明
            ss0 = SpannableString(
                    "${CSSysUtil.formatNum(curValue.toDouble(), 1)}kg"
            )
            ss0.setSpan(
                CsSpanTypeface(
                    "", ResourcesCompat.getFont(
                        requireContext(),
                        R.font.font_daily_share_data
                    ), CSSysUtil.sp2px(requireContext(), 20f), resColor(R.color.color_grey_800)
                ), 0, ss0.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.append(ss0)
        }
        //percent
        if (!valuePercent.isNullOrEmpty()) {
            //带百分比
            val ss1 = SpannableString(
                    "${if (ss0 == null) "" else "\n"}" +
                            "${CSSysUtil.formatNum(valuePercent.toDouble(), 1)}%"
            )
            ss1.setSpan(
                CsSpanTypeface(
                    "", ResourcesCompat.getFont(
                        requireContext(),
                        R.font.font_daily_share_data
                    ), CSSysUtil.sp2px(requireContext(), 15f), resColor(R.color.color_grey_800)
                ), 0, ss1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.append(ss1)
        }
        // Copies the builder into a SpannableString; the spans are carried over.
        return SpannableString(ssb)
    }

    /*
    title
     */
    private fun initTitleCont(scores: ArrayList<Score>?, curScore: String?, type: Int) {
        //波动图
        layout_fm_user_body_measure_title_chart.visibility = if ((scores?.size ?: 0) > 1) View.VISIBLE else View.GONE
        // With more than one historical score the chart is shown and the score text is pinned
        // top-start beside it; otherwise the text is centred on its own.
        layout_fm_user_body_measure_title_tv_score.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            if ((scores?.size ?: 0) > 1) Gravity.TOP or Gravity.START else Gravity.CENTER
        )

        // A null or empty score shows as "0".
        val sCurScore = if (curScore.isNullOrEmpty()) "0" else CSSysUtil.formatNum(curScore.toDouble())
        if ((scores?.size ?: 0) > 1) {
            layout_fm_user_body_measure_title_tv_score.textSize = 14f
            // The score comes first in every title, so indexOf(sCurScore) is 0 and the spans below
            // cover exactly the score. For types 0, 1 and 4 the run of spaces after the score is
            // left for a logo image. Other types put a text label in that slot.
            val title = when (type) {
                0,
                1 -> """$sCurScore         身体评分"""
                2 -> """$sCurScore 清华同方 身体评分"""
                3 -> """$sCurScore 蒜泥 身体评分"""
                4 -> """$sCurScore         身体评分"""
                else -> """$sCurScore 未知 身体评分"""                                  //未知
            }
            val ss = SpannableString(title)

            val textSizeSpan2 = AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 28f))
            ss.setSpan(textSizeSpan2, title.indexOf(sCurScore), title.indexOf(sCurScore) + sCurScore.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val foregroundColor2 = ForegroundColorSpan(resColor(R.color.color_white))
            ss.setSpan(
                foregroundColor2,
                title.indexOf(sCurScore),
                title.indexOf(sCurScore) + sCurScore.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if (type == 0 ||
                type == 1 ||
                type == 4
            ) {
                // The image span starts one character after the score and ends at the last space
                // before 身体评分. For score "85" it begins at index 3, so the logo replaces the inner
                // spaces and keeps one space on each side.
                ss.setSpan(
                    CSImgVerticalCenterSpan(
                        requireContext(),
                        R.mipmap.logo_inbody_user_body_measure
                    ),
                    title.indexOf(sCurScore) + sCurScore.length + 1,
                    title.lastIndexOf(" "),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            layout_fm_user_body_measure_title_tv_score.text = ss
        } else {
            // With one score or none, the label comes first and the score sits on a second line at
            // 45sp. The logo span runs from 0 to one before 身体评分, covering all but the last
            // leading space.
            layout_fm_user_body_measure_title_tv_score.textSize = 16f
            val title = when (type) {
                0,
                1,
                4 -> "         身体评分\n$sCurScore"
                else -> "未知 身体评分\n$sCurScore"                                                  //未知
            }
            val ss = SpannableString(title)

            val textSizeSpan2 = AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 45f))
            ss.setSpan(textSizeSpan2, title.indexOf(sCurScore), title.indexOf(sCurScore) + sCurScore.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val foregroundColor2 = ForegroundColorSpan(resColor(R.color.color_white))
            ss.setSpan(
                foregroundColor2,
                title.indexOf(sCurScore),
                title.indexOf(sCurScore) + sCurScore.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if (type == 0 ||
                type == 1 ||
                type == 4
            ) {
                ss.setSpan(
                    CSImgVerticalCenterSpan(
                        requireContext(),
                        R.mipmap.logo_inbody_user_body_measure
                    ),
                    0,
                    title.indexOf("身体评分") - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            layout_fm_user_body_measure_title_tv_score.text = ss
        }

        //历史评分折线图
        if ((scores?.size ?: 0) > 1) {

            // The renderer is replaced on each call. scores.reverse() reorders the bean's own list
            // in place, then each score is plotted with its list index as x; a null score is
            // plotted as 0.
            layout_fm_user_body_measure_title_chart.renderer =
                UserBodyMeasureLineChartRenderer(
                    context,
                    layout_fm_user_body_measure_title_chart,
                    layout_fm_user_body_measure_title_chart.animator,
                    layout_fm_user_body_measure_title_chart.viewPortHandler
                )
            scores?.reverse()

            val lineData = ArrayList<Entry>()
            scores?.forEachIndexed { index, score ->
                lineData.add(Entry(index.toFloat(), score.score?.toFloat() ?: 0f))
            }
            layout_fm_user_body_measure_title_chart.setData(
                lineData, Color.parseColor("#FFCC00"),
                R.drawable.shape_gradient_body_measure_history_weight, "",
                Color.parseColor("#FFCC00"), false
            )
        }

    }

    /*
    根据类型显示布局
     */
    private fun layoutVisibilityWithBMType(type: Int) {
        // Only bmType 1 shows the metabolism progress bar, and every other type shows the kcal
        // text instead. bmType 3 also hides the muscle, fat and weight-control sections.
        layout_fm_user_body_measure_basis_meta_metabolism_progress_bar.visibility =
                if (type == 1)
                    View.VISIBLE
                else
                    View.GONE
        layout_fm_user_body_measure_basis_meta_metabolism_tv_value.visibility =
                if (type == 1)
                    View.GONE
                else
                    View.VISIBLE

        layout_fm_user_body_measure_body1_muscle_root.visibility =
                if (type == 3)
                    View.GONE
                else
                    View.VISIBLE

        layout_fm_user_body_measure_body0_fat_root.visibility =
                if (type == 3)
                    View.GONE
                else
                    View.VISIBLE

        //类型3 没有体重控制数据
        layout_fm_user_body_measure_weight_ctl_root.visibility =
            if (type == 3)
                View.GONE
            else
                View.VISIBLE

        //底部tip
        layout_fm_user_body_measure_bottom_tip.text = if (type != 0 && type != 1 && type != 4) {
            val tipTxt = SpannableString("        ")
            tipTxt.setSpan(
                    CSImgVerticalCenterSpan(
                            context,
                            R.mipmap.icon_logo_share_data_card
                    ), 0, tipTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tipTxt
        } else {
            val inbodySource = when (type) {
                0 -> "270"
                1 -> "160"
                4 -> "260"
                else -> ""
            }
            val tipTxt = SpannableString("健身体测数据独家来源:        $inbodySource")
            tipTxt.setSpan(
                    CSImgVerticalCenterSpan(
                            context,
                            R.mipmap.logo_inbody_c1c2c6
                    ), tipTxt.indexOf(" ") + 1, tipTxt.indexOf(inbodySource) - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tipTxt
        }

    }

    /**
     * The layout inflated for this fragment; the synthetic view references used throughout come
     * from it.
     */
    override fun layoutResId(): Int {
        return R.layout.layout_fm_user_body_measure
    }

    override fun onInvisible() {
    }

    /**
     * The host activity implements this to receive the complete bean after each successful render
     * that did not take the web path.
     */
    interface BodyShareDataListener {
        fun jumpSharePage(data: UserBodyMeasureDetailDataBean)
    }

}
