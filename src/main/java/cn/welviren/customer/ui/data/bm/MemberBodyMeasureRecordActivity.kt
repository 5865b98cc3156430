/*
 * Shows a member's body-measurement history as a paged list and a line chart of one metric chosen
 * by tab. init attaches the presenter and fills the reused request with store and member ids. It
 * then sets up tabs, list and chart and calls onRefresh. onRefresh and onLoadMore send the request
 * page by page, and the presenter answers through onLoaded or onFailed. One list, datas, feeds the
 * adapter, the chart entries and the x-axis labels. A page-1 answer rebuilds the chart, later
 * pages refill its first data set, and a tab change redraws it only once data has loaded.
 */
package cn.welviren.customer.ui.data.bm

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.data.BodyHistoryDataListBean
import cn.welviren.customer.bean.req.ReqMDBodyMeasureRecordList
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.data.MainDataFmPresenter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.chart.UserBodyMeasureHistoryLineChartAxisRenderer
import cn.welviren.customer.widget.chart.UserBodyMeasureLineChartRenderer
import cn.welviren.customer.widget.datepicker.CSDateUtils

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.jcodecraeer.xrecyclerview.XRecyclerView

import im.unicolas.trollbadgeview.tablayout.TabLayout

import kotlinx.android.synthetic.main.activity_user_body_measure_history.*

/**
 * Description: 体测记录
 *
 */
class MemberBodyMeasureRecordActivity : BaseActivityWrapperStandard(), IUserBodyMeasureView, XRecyclerView.LoadingListener, TabLayout.OnTabSelectedListener {

    // Becomes true after the first onLoaded. Until then onTabSelected only records the mode, since
    // initTabs calls it before any data exists.
    private var loaded: Boolean = false
    private var mode = 0            //0 体重，1 骨骼肌，2 体脂率，3 BMI
    // Page of the last request. It is 0 before the first onRefresh, which sets it to 1. onLoadMore
    // raises it, and onFailed lowers it again after a failed later page.
    private var page: Int = 0
    // The same object is passed to the adapter and read by the chart code and the axis formatter,
    // so it is cleared and filled in place rather than reassigned.
    private var datas: ArrayList<BodyHistoryDataListBean> = ArrayList()
    // One request object is reused for every page: store and member ids are set once in init, and
    // only pageNum changes per call.
    private val buffer = ReqMDBodyMeasureRecordList()
    private val presenter = MainDataFmPresenter()

    companion object {
        fun obtain(c: Context) = Intent(c, MemberBodyMeasureRecordActivity::class.java)
    }

    override fun layoutResId(): Int = R.layout.activity_user_body_measure_history

    override fun init() {

        CSSysUtil.statusBarColor(this, Color.parseColor("#404250"), isNeedStatusBarDarkFont = false)

        presenter.attach(this)

        buffer.storeId = CSLocalRepo.curStoreId()
        buffer.memberId = CSLocalRepo.userIdBusi()

        op_member_sport_title.leftImage()?.setOnClickListener { finish() }

        initTabs()

        initBottomList()

        aubmh_line_chart.xAxis.setEnabled(true)
        aubmh_line_chart.xAxis.setDrawLabels(true)
        aubmh_line_chart.setXAxisRenderer(UserBodyMeasureHistoryLineChartAxisRenderer(aubmh_line_chart))
        aubmh_line_chart.renderer = UserBodyMeasureLineChartRenderer(
                this, aubmh_line_chart, aubmh_line_chart.animator, aubmh_line_chart.viewPortHandler)
                .apply {
                    this.setOnlyDrawRingDot(true)
                }
        // Maps an x position back to a list index, mirroring the reversal in lineChart: with 5
        // records, x 0 gives index 4 and x 4 gives index 0. A negative index is clamped to 0, and
        // any other failure, such as an index past the end, yields an empty label, as does a null
        // date.
        aubmh_line_chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return try {
                    val index = datas.size - 1 - value.toInt()
                    CSDateUtils.formatNormalDateWithPattern("MM/dd", datas.get(if (index < 0) 0 else index).measurementTime)
                            ?: ""
                } catch (e: Exception) {
                    ""
                }
            }
        }

        // Requests page 1 straight away; the chart is first built when onLoaded answers.
        onRefresh()
    }

    private fun initTabs() {
        aubmh_tab_layout.apply {
            addTab(newTab().setText("体重"))
            addTab(newTab().setText("骨骼肌"))
            addTab(newTab().setText("体脂率"))
            addTab(newTab().setText("BMI"))
            this.setTabTextColors(Color.parseColor("#87899B"), Color.WHITE)
            for (index in 0 until tabCount) {
                // Removes the background drawable of each tab view.
                this.getTabAt(index)?.tabView?.background = null
            }
            addOnTabSelectedListener(this@MemberBodyMeasureRecordActivity)
        }
        // Calls the listener by hand for the first tab so mode starts at 0; loaded is still false,
        // so no chart is drawn here.
        onTabSelected(aubmh_tab_layout.getTabAt(0))
    }

    private fun initBottomList() {
        // Pull-to-refresh and reaching the end of this list call onRefresh and onLoadMore.
        aubmh_recycle_list.setLoadingListener(this)
        aubmh_recycle_list.layoutManager = LinearLayoutManager(this)
        aubmh_recycle_list.isNestedScrollingEnabled = false
        aubmh_recycle_list.adapter = object : UnicoRecyListEmptyAdapter<BodyHistoryDataListBean>(
                this@MemberBodyMeasureRecordActivity, datas, R.layout.item_user_body_measure_history_list) {

            override fun convert(holder: UnicoViewsHolder?, item: BodyHistoryDataListBean?, position: Int, payloads: MutableList<Any>?) {
                // A missing metric is shown as formatNum of 0, and a missing date as empty text.
                holder?.getView<TextView>(R.id.item_user_body_measure_history_tv_date).let {
                    it?.text = (item?.measurementTime ?: "")
                }
                holder?.getView<TextView>(R.id.item_user_body_measure_history_tv0).let {
                    it?.text = style(CSSysUtil.formatNum(item?.weight ?: 0.0), "体重(kg)")
                }
                holder?.getView<TextView>(R.id.item_user_body_measure_history_tv1).let {
                    it?.text = style(CSSysUtil.formatNum(item?.smm ?: 0.0), "骨骼肌(kg)")
                }
                holder?.getView<TextView>(R.id.item_user_body_measure_history_tv2).let {
                    it?.text = style(CSSysUtil.formatNum(item?.bfmPercent ?: 0.0), "体脂率(%)")
                }
                holder?.getView<TextView>(R.id.item_user_body_measure_history_tv3).let {
                    it?.text = style(CSSysUtil.formatNum(item?.bmi ?: 0.0), "BMI")
                }
            }

            // Joins value and label with a newline and styles only the value part: for the value
            // 65.2 the span covers indices 0 to 4, stopping at the newline.
            private fun style(sval: String, stip: String): SpannableString {
                return SpannableString("${sval}\n${stip}").apply {
                    this.setSpan(
                            CsSpanTypeface("", ResourcesCompat.getFont(context, R.font.font_daily_share_data),
                                    CSSysUtil.sp2px(this@MemberBodyMeasureRecordActivity, 20f), Color.parseColor("#BAA678")),
                            0, this.indexOf("\n"),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            // The placeholder row added by onLoaded carries flag_empty -1, and that type is
            // returned here so the adapter can tell it from real rows.
            override fun itemViewType(position: Int) = list[position].flag_empty
            override fun emptyView(c: Context) = CSViewUtils.createEmptyView(
                    context!!, R.mipmap.icon_place_holder_sport_overview_empty_ss, "暂无数据")

            override fun itemClickObtain(
                    holder: UnicoViewsHolder?, view: View?, item: BodyHistoryDataListBean?, position: Int) {
                // Rows without an iotId open nothing.
                if (item?.iotId.isNullOrEmpty()) return
                startActivity(UserBodyMeasureDetailActivity
                        .obtain(this@MemberBodyMeasureRecordActivity, item?.iotId ?: ""))
            }
        }
    }

    /**
     * 回调接口
     */
    override fun onLoaded(b: List<BodyHistoryDataListBean>?) {

        loadingHide()
        actionRefreshCompleted(page, aubmh_recycle_list)

        //del datas
        if (page == 1 && datas.isNotEmpty())
            datas.clear()

        b?.let {
            datas.addAll(it)
        }

        //set datas
        if (datas.isNotEmpty()) {
            // Passed the size of this page only, not of the whole list.
            aubmh_recycle_list?.setNoMore(b?.size ?: 0)
            if (page == 1)
                // The chart is built from scratch on every page-1 load. Later pages are merged
                // into the existing data set.
                lineChart()
            if (page > 1)
                flateDataWithoutPageOne()
        }
        //set ep datas
        else {
            // An empty result leaves one placeholder row marked with flag_empty -1, which the
            // chart code skips.
            datas.add(BodyHistoryDataListBean().apply {
                flag_empty = -1
            })
        }
        aubmh_recycle_list.adapter?.notifyDataSetChanged()
        // Set even after an empty result, so later tab changes redraw the chart.
        loaded = true
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // On failure the list and loaded are left unchanged and only the loading state ends. A
        // failed later page steps the page back, so the next load-more asks for it again.
        actionRefreshCompleted(page, aubmh_recycle_list)
        if (page > 1) page--
    }

    override fun onRefresh() {
        // Resetting to 1 makes onLoaded clear the list before it adds the answer.
        page = 1
        buffer.pageNum = page
        presenter.mdBodyMeasureRecord(buffer)
    }

    override fun onLoadMore() {
        // Pre-increment: after page 1 the request asks for page 2, and page keeps that value
        // unless onFailed steps it back.
        buffer.pageNum = ++page
        presenter.mdBodyMeasureRecord(buffer)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab falls back to mode 0.
        mode = tab?.position ?: 0
        if (loaded)
            lineChart()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }


    /**
     * 刷新图表
     */
    private fun lineChart() {
        //时间序排向
        val temps = ArrayList(datas)
        // Reversing the copy puts the list's last element at x 0, matching the axis formatter.
        temps.reverse()
        //数据更新
        val entrys = ArrayList<Entry>()
        temps.forEachIndexed { index, bean ->
            if (bean.flag_empty != 0)
                return@forEachIndexed
            entrys.add(Entry(index.toFloat(), when (mode) {
                // A missing value for the chosen metric is plotted as 0.
                0 -> bean.weight?.toFloat() ?: 0f
                1 -> bean.smm?.toFloat() ?: 0f
                2 -> bean.bfmPercent?.toFloat() ?: 0f
                3 -> bean.bmi?.toFloat() ?: 0f
                else -> 0f
            }))
        }
        //图表提示色
        val color = when (mode) {
            0 -> Color.parseColor("#FFCC00")
            1 -> Color.parseColor("#856BFC")
            2 -> Color.parseColor("#FF9951")
            3 -> Color.parseColor("#5F79FF")
            else -> Color.parseColor("#FFCC00")
        }
        //背景渐变色
        val background = when (mode) {
            0 -> R.drawable.shape_gradient_body_measure_history_weight
            1 -> R.drawable.shape_gradient_body_measure_history_mascle
            2 -> R.drawable.shape_gradient_body_measure_history_fat
            3 -> R.drawable.shape_gradient_body_measure_history_bmi
            else -> R.drawable.shape_gradient_body_measure_history_weight
        }
        // Modes 0 and 1 show a kg unit; the other modes show none.
        aubmh_tv_unit.text = when (mode) {
            0 -> "单位kg"
            1 -> "单位kg"
            2 -> ""
            3 -> ""
            else -> ""
        }
        //set data
        aubmh_line_chart.setData(entrys, color, background, "", color, true)
        // Moves the left edge of the view six points before the list size: with 10 records the
        // view starts at x 4.
        aubmh_line_chart.moveViewToX((datas.size - 6).toFloat())
    }

    private fun flateDataWithoutPageOne() {
        // A chart with no data set has not yet been built by lineChart, so there is nothing to
        // refill.
        val dataSetCount = aubmh_line_chart?.data?.dataSetCount ?: 0
        if (dataSetCount <= 0) return

        val temps = ArrayList(datas)
        temps.reverse()

        // Only the first data set is rebuilt, from the whole list rather than just the new page.
        // The color and background that lineChart set on the chart are left as they were.
        val ds = aubmh_line_chart.data.getDataSets()[0]
        ds.clear()

        temps.forEachIndexed { index, bean ->
            if (bean.flag_empty != 0) return@forEachIndexed
            ds.addEntry(Entry(index.toFloat(), when (mode) {
                0 -> bean.weight?.toFloat() ?: 0f
                1 -> bean.smm?.toFloat() ?: 0f
                2 -> bean.bfmPercent?.toFloat() ?: 0f
                3 -> bean.bmi?.toFloat() ?: 0f
                else -> 0f
            }))
        }

        // Both the data object and the chart are notified, so the bounds are recalculated for the
        // refilled entries before the redraw.
        aubmh_line_chart.data.notifyDataChanged()
        aubmh_line_chart.notifyDataSetChanged()
        // Caps the visible span at 4 x units.
        aubmh_line_chart.setVisibleXRangeMaximum(4f)
        aubmh_line_chart.invalidate()
    }
}
