/*
 * Abstract fragment base for a detail screen that has pull-to-refresh, a header card with two text
 * items, the inherited bar chart and a list. initView reads the mode argument, sets up the list
 * and the refresh listener, then hands the list to the subclass through initAdapterOfOneDataList.
 * afterInitView then adds a bottom margin under the chart. Subclasses fill the card through
 * setCardData or setCardDataS, build list rows with createSpannableStringOfWeekMonthDataList, and
 * drive the spinner with startRefresh and finishRefresh, overriding onRefresh to load data.
 */
package cn.welviren.customer.fragment.data.data_detail

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.welviren.customer.R
import cn.welviren.customer.util.CsCharTools
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.ViewUtils

import kotlinx.android.synthetic.main.layout_base_fm_user_data_detail.*

/**
 * 头部为一个筐（内含两个条目），中间时柱状图，尾部为数据列表（一般时一天内的详细数据列表）；
 * 具体内容由子类实现；
 */
abstract class BaseFmUserDataDetail : BaseFmLayoutBarChartData(), SwipeRefreshLayout.OnRefreshListener
{

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.layout_base_fm_user_data_detail, container, false)
    }

    override fun initView()
    {
        super.initView()
        // A missing bundle or a missing key gives mode 0.
        mode = arguments?.getInt("data_detail_mode") ?: 0

        layout_fm_user_data_detail_data_list.run {
            layoutManager = LinearLayoutManager(this@BaseFmUserDataDetail.context)
            // Nested scrolling is turned off so the list does not send its own nested scroll
            // events to its ancestors.
            isNestedScrollingEnabled = false
        }
        layout_fm_user_data_detail_refresh_layout.run {
            // The fragment itself is the listener, so both a swipe and startRefresh end in
            // onRefresh. The subclass adapter hook below runs only after the layout manager is
            // set.
            setOnRefreshListener(this@BaseFmUserDataDetail)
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
        // The params are assigned back because assigning them requests a new layout. If they are
        // not MarginLayoutParams, they are assigned back unchanged.
        cha.layoutParams = chaLp
    }

    /**
     * 初始化适配器；
     * 由子类实现，初始化该rv 并更新内容
     */
    abstract fun initAdapterOfOneDataList(rv: RecyclerView)

    /**
    * 供外界调用，获取数据列表的rv；
    * 比如 fm 需要给该rv 设置点击监听，就可以通过该方法获取rv
    * */
    fun getDetailOneDayDataListView(): RecyclerView = layout_fm_user_data_detail_data_list

    // data and onInvisible do nothing here, and subclasses may override them.
    override fun data() = Unit
    override fun onInvisible() = Unit

    /**
     * 设置卡片内分割线的样式；
     *
     * @param background 分割线的背景
     */
    fun setCardSplitLineStyle(background: Drawable)
    {
        layout_fm_user_data_detail_card_line.background = background
    }

    /**
     * 显示刷新状态并触发刷新；
     */
    fun startRefresh()
    {
        // Posting defers showing the spinner and calling onRefresh to the view's message queue, so
        // this also works when it is called before the view is laid out.
        layout_fm_user_data_detail_refresh_layout.post {
            layout_fm_user_data_detail_refresh_layout.isRefreshing = true
            onRefresh()
        }
    }

    fun finishRefresh()
    {
        // Hides the spinner. The refresh work started from onRefresh has to end with this call, or
        // the spinner stays visible.
        layout_fm_user_data_detail_refresh_layout.isRefreshing = false
    }


    // Does nothing by default. Subclasses override it to load data and then call finishRefresh.
    override fun onRefresh() = Unit

    /*----------------------------------    工具方法    ---------------------------------------*/

    /**
     * 给 卡片中的数据单位 设置不同的字体大小，以及颜色等，使用spannableStrBuilder
     */
    fun setCardDataS(start: SpannableStringBuilder?, end: SpannableStringBuilder?, background: Drawable)
    {
        // Uses the prebuilt texts as they are. A null clears that view's text.
        layout_fm_user_data_detail_tv_card.text = start
        layout_fm_user_data_detail_tv_card_1.text = end
        layout_fm_user_exercise_detail_card_root.background = background
    }

    /**
     * 给 卡片中的数据单位 设置不同的字体大小，以及颜色等，直接使用SpannableString 对象
     */
    fun setCardData(sdata: String?, sunit: String, stip: String, mins: Int, background: Drawable)
    {
        // sdata must parse as a number. A null becomes 0.0, and the value is formatted with 2 as
        // the second argument.
        val itemAv = CsCharTools.formatNum4SportRecord(sdata?.toDouble() ?: 0.0, 2)
        // For example, itemAv "12.5", stip "Calories" and sunit "kcal" give
        // "12.5\nCalories(kcal)". Only the part before the newline gets the grey colour and the
        // 32sp values-font span.
        val leftItemStr = "$itemAv\n$stip($sunit)"
        val leftItemSpan = SpannableString(leftItemStr)
        leftItemSpan.setSpan(ForegroundColorSpan(resColor(R.color.color_grey_800)), 0, leftItemStr.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        leftItemSpan.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.fm_user_data_home_values), ViewUtils.sp2px(requireContext(), 32f), resColor(R.color.color_white)), 0, leftItemStr.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val kcalIndex = leftItemStr.indexOf("kcal")
        // Shrinks the first "kcal" found to 91.6% of its size, as with the unit in the example
        // above. Other units keep their size.
        if (kcalIndex >= 0)
            leftItemSpan.setSpan(RelativeSizeSpan(0.916f), kcalIndex, kcalIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        layout_fm_user_data_detail_tv_card.text = leftItemSpan

        // mins is widened to Long for formatSecondInDataDetail. The text after the newline is a
        // fixed label for total exercise duration and keeps its default style.
        val itemTime = CsCharTools.formatSecondInDataDetail(mins.toLong())
        val rightItemStr = "$itemTime\n运动总时长"
        val rightItemSpan = SpannableString(rightItemStr)
        rightItemSpan.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.fm_user_data_home_values), ViewUtils.sp2px(requireContext(), 32f), resColor(R.color.color_white)), 0, rightItemStr.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        layout_fm_user_data_detail_tv_card_1.text = rightItemSpan

        // The card background is set only after both texts.
        layout_fm_user_exercise_detail_card_root.background = background
    }

    /**
     * 生成一个 week 或者 month 的数据条目；
     * 格式为 数字\n单位(且单位的字体小一号)
     */
    fun createSpannableStringOfWeekMonthDataList(sleft: String, txtSize: Float = 24f): SpannableString?
    {
        var result: SpannableString? = null
        // Returns null when sleft is empty or has no newline, so callers must handle null.
        if (!TextUtils.isEmpty(sleft) && sleft.contains("\n"))
        {
            result = SpannableString(sleft)
            // For "12.5\nkm", the number "12.5" (0 to 4) gets the values font at txtSize sp, 24 by
            // default, in grey_800. "\nkm" (4 to 7) gets 12sp and grey_501. Only the first newline
            // splits the text, so any later lines are all styled as unit.
            result.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.fm_user_data_home_values), ViewUtils.sp2px(requireContext(), txtSize), resColor(R.color.color_grey_800)), 0, sleft.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            result.setSpan(AbsoluteSizeSpan(ViewUtils.sp2px(resources, 12f)), sleft.indexOf("\n"), sleft.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            result.setSpan(ForegroundColorSpan(resColor(R.color.color_grey_501)), sleft.indexOf("\n"), sleft.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return result
    }

}
