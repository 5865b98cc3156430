/*
 * Abstract base fragment for a personal data-detail screen: a pull-to-refresh layout holding a
 * header card of two text items, the inherited bar chart and a list. initView reads the mode
 * argument and derives dateType from it, sets up the list and the refresh listener, then lets the
 * subclass fill the list through initAdapterOfOneDataList. afterInitView then adds a margin under
 * the chart. Subclasses fill the card with setCardData, format list rows with
 * createSpannableStringOfWeekMonthDataList, and pair startRefresh with finishRefresh around their
 * own onRefresh.
 */
package cn.welviren.customer.fragment.data.data_detail

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.GzSpanTypeface
import cn.welviren.customer.util.ViewUtils

import java.math.RoundingMode

import kotlinx.android.synthetic.main.layout_base_fm_user_data_detail.*

/**
 *描述     个人 数据详情 - 基类；
 *
 *          头部为一个筐（内含两个条目），中间时柱状图，尾部为数据列表（一般时一天内的详细数据列表）；
 *          具体内容由子类实现；
 */

abstract class BaseFmUserDataDetailD : BaseFmLayoutBarChartData(), SwipeRefreshLayout.OnRefreshListener
{

    // Starts at 1, the value initView derives for mode 0, and keeps it until initView runs.
    var dateType = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.layout_base_fm_user_data_detail, container, false)
    }

    override fun initView()
    {
        super.initView()
        mode = arguments?.getInt("data_detail_mode") ?: 0
        // dateType is mode shifted up by one, so mode 0 gives 1 and mode 2 gives 3. A missing
        // argument gives mode 0 and so dateType 1.
        dateType = mode + 1

        layout_fm_user_data_detail_data_list.run {
            layoutManager = LinearLayoutManager(this@BaseFmUserDataDetailD.context)
            // Nested scrolling is turned off so the list does not send its own nested scroll
            // events to its ancestors.
            isNestedScrollingEnabled = false
        }
        layout_fm_user_data_detail_refresh_layout.run {
            // Both a swipe and startRefresh reach this fragment's onRefresh. The adapter hook runs
            // only after the layout manager is set.
            setOnRefreshListener(this@BaseFmUserDataDetailD)
        }

        //数据列表
        initAdapterOfOneDataList(layout_fm_user_data_detail_data_list)

        //筐
        layout_fm_user_exercise_detail_card_root.elevation = ViewUtils.dp2px(resources, 4f).toFloat()
    }

    override fun afterInitView()
    {
        super.afterInitView()

        val cha = barChart
        val chaLp = barChart.layoutParams
        when (chaLp)
        {
            is ViewGroup.MarginLayoutParams -> chaLp.apply {
                // Adds 30dp, converted to pixels, below the chart.
                bottomMargin = ViewUtils.dp2px(resources, 30f)
            }
        }
        // Assigning the params back requests a new layout. Params that are not MarginLayoutParams
        // go back unchanged.
        cha.layoutParams = chaLp
    }






    /*******************************************************************************************
     *                                              自定义
     *******************************************************************************************/

    /**
     * 初始化适配器；
     * 由子类实现，初始化该rv 并更新内容
     */
    abstract fun initAdapterOfOneDataList(rv: RecyclerView)

    /**
     * 供外界调用，获取数据列表的rv；
     * 比如 fm 需要给该rv 设置点击监听，就可以通过该方法获取rv
     * */
    val detailOneDayDataListView: RecyclerView get() = layout_fm_user_data_detail_data_list

    /**
     * 设置卡片内分割线的样式；
     *
     * @param background 分割线的背景
     */
    fun setCardSplitLineStyle(background: Drawable)
    {
        // Only the card's divider view is restyled. Its size and position stay as the layout
        // defines them.
        layout_fm_user_data_detail_card_line.background = background
    }

    /**
     * 显示刷新状态并触发刷新；
     */
    fun startRefresh()
    {
        // Posting defers the spinner and onRefresh until the view's message queue runs, so a call
        // made before layout still shows the spinner.
        layout_fm_user_data_detail_refresh_layout.post {
            layout_fm_user_data_detail_refresh_layout.isRefreshing = true
            onRefresh()
        }
    }

    fun finishRefresh()
    {
        // Hides the spinner. Whatever work onRefresh starts has to end with this call.
        layout_fm_user_data_detail_refresh_layout.isRefreshing = false
    }



    /*******************************************************************************************
     *                                          回调
     *******************************************************************************************/

    override fun data() = Unit

    override fun onInvisible() = Unit

    // Does nothing here. Subclasses override onRefresh to load data and then call finishRefresh.
    // data and onInvisible above are no-ops as well.
    override fun onRefresh() = Unit



    /*******************************************************************************************
     *                                            工具
     *******************************************************************************************/

    /**
     * 给 卡片中的数据单位 设置不同的字体大小，以及颜色等，直接使用SpannableString 对象
     */
    fun setCardData(sdata: String?, sunit: String, stip: String, mins: Int, background: Drawable)
    {
        // A null or non-numeric sdata becomes 0.0 instead of throwing. The value is formatted with
        // 2 and RoundingMode.FLOOR, which rounds toward negative infinity rather than to the
        // nearest value.
        val itemAv = CSSysUtil.formatNum(sdata?.toDoubleOrNull() ?: 0.0, 2, roundingMode = RoundingMode.FLOOR)
        // For example, itemAv "8.25", stip "Distance" and sunit "km" give "8.25\nDistance(km)".
        // The newline always exists here, so the span below covers exactly the number "8.25" (0 to
        // 4).
        val leftItemStr = "$itemAv\n$stip($sunit)"
        val leftItemSpan = SpannableString(leftItemStr)
        leftItemSpan.setSpan(GzSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.fm_user_data_home_values), ViewUtils.sp2px(requireContext(), 32f), resColor(R.color.color_white)),
                0, leftItemStr.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        layout_fm_user_data_detail_tv_card.text = leftItemSpan

        // mins is widened to Long for formatSecondInDataDetail. The fixed label after the newline
        // keeps its default style, and only the formatted time gets the 32sp white values-font
        // span.
        val itemTime = CSSCharTool.formatSecondInDataDetail(mins.toLong())
        val rightItemStr = "$itemTime\n运动总时长"
        val rightItemSpan = SpannableString(rightItemStr)
        rightItemSpan.setSpan(GzSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.fm_user_data_home_values), ViewUtils.sp2px(requireContext(), 32f), resColor(R.color.color_white)),
                0, rightItemStr.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        layout_fm_user_data_detail_tv_card_1.text = rightItemSpan

        // The card background is applied only after both texts are set.
        layout_fm_user_exercise_detail_card_root.background = background
    }

    /**
     * 生成一个 week 或者 month 的数据条目；
     * 格式为 数字\n单位(且单位的字体小一号)
     */
    fun createSpannableStringOfWeekMonthDataList(sleft: String, txtSize: Float = 24f): SpannableString?
    {
        var result: SpannableString? = null
        // Returns null for an empty string or one without a newline, so callers must check for
        // null.
        if (!TextUtils.isEmpty(sleft) && sleft.contains("\n"))
        {
            result = SpannableString(sleft)
            // For "3\ndays", "3" (0 to 1) gets the values font at txtSize sp, 24 by default, in
            // grey_800. "\ndays" (1 to 6) gets 12sp and grey_501. Only the first newline splits
            // the text, so every later line is styled as unit.
            result.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.fm_user_data_home_values), ViewUtils.sp2px(requireContext(), txtSize), resColor(R.color.color_grey_800)), 0, sleft.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            result.setSpan(AbsoluteSizeSpan(ViewUtils.sp2px(resources, 12f)), sleft.indexOf("\n"), sleft.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            result.setSpan(ForegroundColorSpan(resColor(R.color.color_grey_501)), sleft.indexOf("\n"), sleft.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return result
    }

}
