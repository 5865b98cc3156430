/*
 * Shows a coach's or swim coach's workout data as a paged bar chart of calories and fills a detail
 * card and list for the selected bar. Refreshes and chart gestures ask DataPresenter for a page,
 * and the results come back through onData or onFailed. onData turns each record into a bar and
 * appends it to datas. Selecting a bar reads the matching datas entry in reverse order and refills
 * oneDayDatas, the card and, in mode 0, a share summary. page and flagLoaded are shared across
 * these paths: page is increased before each request and decreased again when a request fails or
 * returns nothing.
 */
package cn.welviren.customer.fragment.data.data_detail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.DataOyxBean
import cn.welviren.customer.bean.OyxBean
import cn.welviren.customer.bean.Simple2StrParcelBean
import cn.welviren.customer.bean.data.ShareDataDailyBean
import cn.welviren.customer.ui.data.lesson.DataPresenter
import cn.welviren.customer.ui.data.lesson.OyxDataView
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsCharTools
import cn.welviren.customer.util.SysUtils
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CsAvatarView
import cn.welviren.customer.widget.bar_chart.PartModel

class FmUserDataDetailCoach : BaseFmUserDataDetailD(), OyxDataView
{
    companion object {
        @JvmStatic
        fun instance(mode: Int, lsnType: LsnType): FmUserDataDetailCoach {
            // The argument keys written here are the ones read back through arguments in this
            // class and its base.
            return FmUserDataDetailCoach().also {
                it.arguments = Bundle().apply {
                    putInt("data_detail_mode", mode)
                    putSerializable("lsnType", lsnType)
                }
            }
        }
    }

    private val dataPresenter = DataPresenter()

    override fun onStart() {
        super.onStart()
        // The presenter is attached on every start, before any request in this class is made.
        dataPresenter.attach(this)
    }

    private var lsnType = LsnType.COACH
    override fun afterInitView() {
        super.afterInitView()
        // If the argument is missing or has the wrong type, lsnType falls back to COACH.
        lsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH
    }


    override fun data()
    {
        // Once flagLoaded is set by a short last page, later calls skip the reload.
        if (!flagLoaded)
        {
            startRefresh()
        }
    }

    override fun onRefresh() {
        // Resets paging so onData treats the reply as page 1, which clears the old bars and
        // recomputes maxYValue.
        page = 1
        flagLoaded = false
        if (lsnType == LsnType.SWIMCOACH) {
            dataPresenter.dataCoachSwimLsn(dateType, page)
        } else {
            dataPresenter.dataCoachGroup(dateType, page, 1)
        }

    }

    fun setData() {

    }

    //天的数据
    val oneDayDatas = arrayListOf<OyxBean>()

    val oneDayData = arrayListOf<DataOyxBean>()

    override fun initAdapterOfOneDataList(rv: RecyclerView) {
        // Read again here so the card and split-line styles below follow the argument and not the
        // COACH default.
        lsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH

        setChartTip(resources.getString(R.string.sunpig_tip_user_data_detail_chart_other))
        setCardSplitLineStyle(resources.getDrawable(if (lsnType == LsnType.SWIMCOACH)
            R.drawable.shape_card_line_swim else R.drawable.shape_card_line_coach))
        setCardData("0", "kcal", "总消耗", 0, resources.getDrawable(if (lsnType == LsnType.SWIMCOACH)
            R.drawable.shape_corner8_gradient_swim else R.drawable.shape_corner8_gradient_yellow))

        rv.adapter = object : UnicoRecyListEmptyAdapter<OyxBean>(context, oneDayDatas,
                if (mode == 0) R.layout.item_fm_user_data_coach_detail_data_days_list
                else R.layout.item_fm_user_data_oyx_detail_data_weekmonth_list)
        {
            override fun emptyView(context: Context?): FrameLayout {
                return ViewUtils.addListEmptyView(context, R.mipmap.icon_data_empty, "有点懒哦，该运动啦~").also {
                    (it.findViewWithTag<TextView>("sunpig_list_empty_textview"))
                            .setTextColor(Color.parseColor("#999999"))
                }
            }

            override fun itemViewType(position: Int): Int {
                // A flag_empty of -1 marks the placeholder row that parseSelectedData adds when a
                // selection has no items.
                return list[position].flag_empty
            }

            override fun convert(holder: UnicoViewsHolder?, t: OyxBean?, position: Int, payloads: MutableList<Any>?) {
                var lp = holder?.itemView?.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.bottomMargin = ViewUtils.dp2px(resources, 7f)
                }
                holder?.itemView?.layoutParams = lp
                val tv_left = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_left)
                val tv_right = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_right)
                // Mode 0 shows one row per lesson; the other modes show a single summary row with
                // larger text.
                if (mode == 0) {
                    val tv_date = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_days_list_tv_date)
                    val tv_name = holder?.getView<TextView>(R.id.item_fm_user_data_coach_detail_data_days_list_tv_name)
                    val avatar = holder?.getView<CsAvatarView>(R.id.item_fm_user_data_coach_detail_data_days_list_avatar)
                    val ratingBar = holder?.getView<RatingBar>(R.id.item_fm_user_data_coach_detail_data_days_list_rating)
                    tv_date?.text = "${t?.startTime}-${t?.endTime}"
                    avatar?.setImage(t?.avatar)
                    tv_name?.text = t?.nickName
                    tv_left?.text = createSpannableStringOfWeekMonthDataList("${t?.calorie}\n消耗(kcal)")
                    tv_right?.text = createSpannableStringOfWeekMonthDataList("${CsCharTools.formatSecondInDataDetail(t?.duration
                            ?: 0L)}\n运动时长")
                } else {
                    tv_left?.text = createSpannableStringOfWeekMonthDataList("${t?.times}\n上课次数(次)", 32f)
                    tv_right?.text = createSpannableStringOfWeekMonthDataList("${t?.fat}\n累计燃脂(克)", 32f)
                }
            }

        }
    }

    override fun chartMainColor(): Int {
        return Color.parseColor("#9E9BBB")
    }

    override fun chartGradientColor(): Pair<Int, Int> {
        return if (lsnType == LsnType.SWIMCOACH) {
            Pair(Color.parseColor("#6BB3FF"), Color.parseColor("#83F2FF"))
        } else {
            Pair(Color.parseColor("#FF9951"), Color.parseColor("#FFBC4F"))
        }
    }

    override fun chartGestureEndAddData() {
        // page is raised before the call; onFailed or an empty onData lowers it again.
        if (lsnType == LsnType.SWIMCOACH) dataPresenter.dataCoachSwimLsn(dateType, ++page) else dataPresenter.dataCoachGroup(dateType, ++page, 1)
    }

    private var maxYValue: Float = 0.0f
    override fun onData(tmpB: ArrayList<DataOyxBean>?) {
        super.finishRefresh()
        // An empty response ends the refresh. The chart keeps its current contents and
        // flagLoaded is not set.
        if (tmpB.isNullOrEmpty()) {
            // Undoes the pre-increment so the next request asks for the same page again.
            if (page > 1)
                page--
            return
        }
        // A page shorter than chartPageItems is taken as the last one, which stops further
        // prefetching.
        if (tmpB.size < chartPageItems) {
            flagLoaded = true
        }

        // A fresh page 1 replaces the chart, so the old records, bars and selection index are
        // dropped.
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
            if (barChart.list.isNotEmpty()) {
                barChart.list.clear()
            }
            barChart.setCurrentIndex(0)
        }
        val brcList = arrayListOf<PartModel>()
        if (page == 1 && tmpB.isNotEmpty()) {
            // Sorting a copy keeps tmpB in server order for the bars.
            val sanpCalories = arrayListOf<DataOyxBean>().also { it.addAll(tmpB) }
            if (sanpCalories.size > 1) {
                sanpCalories.sortBy { it.totalcalorie?.toFloat() ?: 0F }
            }


            // Picks a rank in the ascending calorie list, for example index 8 when size times
            // DEF_CHART_DATE_THRESHOLD is 8.0. The constant must stay below 1 or the index runs
            // past the list. Later pages reuse this cap.
            var index = (sanpCalories.size * DEF_CHART_DATE_THRESHOLD).toInt()
            maxYValue = sanpCalories[index].totalcalorie?.toFloat() ?: 0F

        }

        tmpB.forEachIndexed { index, item ->

            val regdate = when (mode) {
                // dateIndex must be non-null and at least 8 characters long; YYYYMMDD becomes
                // YYYY-MM-DD.
                0 -> {
                    "${item.dateIndex!!.substring(0, 4).run { StringBuffer(this).append("-") }}${item.dateIndex!!.substring(4, 6).run { StringBuffer(this).append("-") }}${item.dateIndex!!.substring(6, 8)}"
                }
                // In mode 2, only year and month are used, giving YYYY-MM.
                2 -> {
                    "${item.dateIndex!!.substring(0, 4).run { StringBuffer(this).append("-") }}${item.dateIndex!!.substring(4, 6)}"
                }
                else -> {
                    "${item.startDate!!.substring(0, 4).run { StringBuffer(this).append("-") }}${item.startDate!!.substring(4, 6).run { StringBuffer(this).append("-") }}${item.startDate!!.substring(6, 8)},${item.endDate!!.substring(0, 4).run { StringBuffer(this).append("-") }}${item.endDate!!.substring(4, 6).run { StringBuffer(this).append("-") }}${item.endDate!!.substring(6, 8)}"
                }
            }
            item.regdate = regdate
            val currentDate = when (mode) {
                // Drops the year and the first dash, so YYYY-MM-DD becomes MM/DD; in mode 2,
                // YYYY-MM becomes MM followed by 月.
                0 -> regdate.substring(regdate.indexOf("-") + 1, regdate.length).replace("-", "/")
                1 -> "${item.sDate}-${item.eDate}"
                else -> regdate.substring(regdate.indexOf("-") + 1, regdate.length) + "月"
            }
            item.date = currentDate

            // Any bar above maxYValue is drawn at maxYValue, so the tallest bar never exceeds the
            // value at the chosen rank.
            brcList.add(PartModel(if ((item.totalcalorie?.toFloat() ?: 0F) > maxYValue) {
                maxYValue
            } else {
                (item.totalcalorie?.toFloat() ?: 0F)
            }, item.date!!, index.toString(), regdate))

        }
        // The chart is given the new bars before the records are appended to datas.
        setChartDataSecond(brcList, tmpB)
        datas.addAll(tmpB)
    }


    override fun onFailed(e: Throwable, code: Int) {
        super.finishRefresh()
        if (page > 1)
            page--
        CSToast.t(requireContext(), e.message ?: "数据异常")
    }

    override fun onSelectedListener(index: Int, partModel: PartModel) {
        if (index >= datas.size)
            return

        // Selecting a bar near index 0 prefetches the next page unless the last page has arrived
        // or the tap repeats too fast; the limit is 7 bars in mode 0 and 5 otherwise.
        if (!SysUtils.isFastDoubleClick() && index < (if (mode == 0) 7 else 5) && !flagLoaded) {
            if (lsnType == LsnType.SWIMCOACH) dataPresenter.dataCoachSwimLsn(dateType, ++page) else dataPresenter.dataCoachGroup(dateType, ++page, 1)
        }

        // Bars are indexed in reverse of datas: with 10 records, index 0 maps to datas[9].
        val tmpB = datas[datas.size - 1 - index]
        // A zero bar value tells parseSelectedData to leave out the summary row in the week and
        // month modes.
        parseSelectedData(tmpB, partModel.value == 0F)
    }

    private fun parseSelectedData(tmpB: DataOyxBean, isWeekAndMonthEmpty: Boolean = false) {
        if (mode == 1) {
            // Mode 1 spans two dates, so the year prefix is shown for both start and end; an empty
            // date gives an empty prefix.
            setSelectedBarYear((tmpB.startDate ?: "").run {
                if (this.isNotEmpty()) {
                    this.substring(0, 4) + "-"
                } else {
                    ""
                }
            }, (tmpB.endDate ?: "").run {
                if (this.isNotEmpty()) {
                    this.substring(0, 4) + "-"
                } else {
                    ""
                }
            })
        } else {
            setSelectedBarYear((tmpB.dateIndex ?: "").run {
                if (this.isNotEmpty()) {
                    this.substring(0, 4) + "-"
                } else {
                    ""
                }
            })
        }

        // oneDayDatas is cleared and refilled in place because the adapter holds this same list.
        if (oneDayDatas.isNotEmpty()) {
            oneDayDatas.clear()
        }

        if (mode == 0) {
            tmpB.list?.apply {
                if (this.isNotEmpty()) {
                    oneDayDatas.addAll(this)
                }
            }
        } else {
            if (!isWeekAndMonthEmpty) {
                // The week and month modes show one summary row built from the lesson count and
                // fat fields.
                oneDayDatas.add(OyxBean().also {
                    it.times = tmpB.curriculumCount ?: 0
                    it.fat = tmpB.fat
                })
            }
        }

        if (oneDayDatas.isEmpty()) {
            // The placeholder keeps the list non-empty, so the adapter can show its empty view
            // through itemViewType.
            oneDayDatas.add(OyxBean().also { it.flag_empty = -1 })
        }

        detailOneDayDataListView.adapter?.notifyDataSetChanged()


        val bgDr = resources.getDrawable(if (lsnType == LsnType.SWIMCOACH) {
            R.drawable.shape_corner8_gradient_swim
        } else {
            R.drawable.shape_corner8_gradient_yellow
        })
        // Bounds are set to the drawable's minimum size so it can be drawn inline at that size.
        bgDr.setBounds(0, 0, bgDr.minimumWidth, bgDr.minimumHeight)

        val cardTitle = "总消耗"
        // totalDuration must be present on every selected record, or this throws.
        val totalMinute = tmpB.totalDuration!!
        val totalCal = tmpB.totalcalorie?.toInt() ?: 0

        setCardData("$totalCal", "kcal", cardTitle, totalMinute, bgDr)


        if (mode == 0) {
            var list = tmpB.list ?: arrayListOf()
            // Duplicate coaches are merged by nickname, and at most the first two are shared. For
            // example, entries A, A, B give coaches A and B, while sclazzCountCoach still counts
            // all 3 entries.
            list = list.distinctBy { it.nickName }

            var result: List<OyxBean> = arrayListOf()
            var subLen = 2
            if (list.size > subLen) {
                result = list.subList(0, subLen)
            } else {
                result = list
            }

            barchartSelectedListener?.onBarchartSelected(ShareDataDailyBean(sdate = tmpB.regdate ?: "",
                    stotalSportTime = totalMinute.toString(),
                    sclazzCountCoach = "${tmpB.list?.size ?: 0}",
                    scalorie = "${tmpB.totalcalorie?.toInt() ?: 0}",
                    scoachsList = ArrayList(result.map { Simple2StrParcelBean(str0 = it.nickName, str1 = it.avatar) })
            ))

        }
    }


}
