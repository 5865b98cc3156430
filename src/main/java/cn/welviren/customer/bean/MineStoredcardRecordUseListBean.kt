/*
 * Holds one stored-card usage record and formats it for a list row. obtainLeft shows the order id,
 * or -- when it is null, above the creation time, and obtainRight shows the amount in red above
 * the balance.
 */
package cn.welviren.customer.bean

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil

/**
 * 使用记录
 *
 */
data class MineStoredcardRecordUseListBean(
    var amount: Double? = 0.0
    ,var balance: Double? = 0.0
    ,var createTime: String? = ""
    ,var memberOrderId: String? = ""
) {

    fun obtainLeft(): CharSequence {
        var builder = StringBuilder()
        builder.append("订单:" + "${memberOrderId ?: "--"}")
         builder.append("\n")
         builder.append("${createTime?:""}")
         return builder
    }

    fun obtainRight(c: Context): CharSequence {
        val builder = SpannableStringBuilder()
        // A positive amount gets a leading minus before the formatted absolute value, so 12.5
        // shows as a minus followed by formatNum(12.5), while -12.5 or zero shows with no sign.
        val left=if ((amount?:0.0)>0.0) "-" else ""
        val amountSpan = SpannableString("$left${CSSysUtil.formatNum(
            Math.abs(
                amount ?: 0.0
            ), isNeedSeparator = true)}")
        val color = ResourcesCompat.getColor(c.resources, R.color.red_f13c3b, null)
        amountSpan.setSpan(ForegroundColorSpan(color),0,amountSpan.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(amountSpan)
        builder.append("\n")
        // The balance is also shown as its absolute value, so a negative balance loses its sign.
        var yl="余额:"+CSSysUtil.formatNum(
            Math.abs(
                balance ?: 0.0
            ), isNeedSeparator = true)
        builder.append(yl)
        return builder
    }
}
