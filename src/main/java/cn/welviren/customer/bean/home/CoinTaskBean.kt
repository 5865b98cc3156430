/*
 * Holds the home screen's coin figures and task list, and turns the three figures into one styled
 * two-line text. obtainCoinNumText formats each Double with CSSysUtil.formatNum(…, 1) and wraps it
 * in a SpannableString with size and font spans. It then appends these with fixed Chinese labels
 * into one SpannableStringBuilder. A Context is needed to convert sp sizes to pixels and to load
 * the font resource, and taskList is not read here.
 */
package cn.welviren.customer.bean.home

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import androidx.core.content.res.ResourcesCompat
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CsSpanTypeface

data class CoinTaskBean(
        var beforeDayIncode: Double = 0.0,      //昨日圈币总收入
        var coinNum: Double = 0.0,              //圈币
        var coinTotalIncome: Double = 0.0,      //累计获得圈币
        var taskList: List<CoinTaskListBean> = listOf())    //任务列表
{
    /**
     * Builds a new builder on every call, so changed fields only show after calling again. Layout:
     * balance at 32sp plus the unit at 16sp, a line break, then the total and previous-day figures
     * at 18sp, three spaces apart.
     */
    fun obtainCoinNumText(c: Context): Spannable {
        val span = SpannableStringBuilder()
        val coinNumText = SpannableString(CSSysUtil.formatNum(coinNum, 1))
        // Each span runs from 0 to the text length, so it covers only the number, and
        // EXCLUSIVE_EXCLUSIVE keeps it from spreading onto text appended after it.
        coinNumText.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(c, 32f)),
                0,
                coinNumText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        coinNumText.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                coinNumText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The font span gets the same 32sp pixel size as the AbsoluteSizeSpan, so a size change
        // has to be made in both places.
        coinNumText.setSpan(
                CsSpanTypeface("", ResourcesCompat.getFont(c, R.font.din_bold_alternate), CSSysUtil.sp2px(c, 32f)),
                0,
                coinNumText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.append(coinNumText)
        val coinUnit = SpannableString("圈币")
        coinUnit.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(c, 16f)),
                0,
                coinUnit.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.append(coinUnit)
        span.append("\n")
        span.append("累计获得: ")

        val totalIncode = SpannableString(CSSysUtil.formatNum(coinTotalIncome, 1))
        totalIncode.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18f)),
                0,
                totalIncode.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Unlike the balance, the two income figures get no bold StyleSpan, only the size and font
        // spans.
        totalIncode.setSpan(
                CsSpanTypeface("", ResourcesCompat.getFont(c, R.font.din_bold_alternate), CSSysUtil.sp2px(c, 18f)),
                0,
                totalIncode.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.append(totalIncode)

        span.append("   ").append("昨日获得: ")
        val previousDayIncode = SpannableString(CSSysUtil.formatNum(beforeDayIncode, 1))
        previousDayIncode.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18f)),
                0,
                previousDayIncode.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        previousDayIncode.setSpan(
                CsSpanTypeface("", ResourcesCompat.getFont(c, R.font.din_bold_alternate), CSSysUtil.sp2px(c, 18f)),
                0,
                previousDayIncode.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.append(previousDayIncode)
        return span
    }
}
