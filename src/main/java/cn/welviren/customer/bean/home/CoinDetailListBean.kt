/*
 * Holds one coin transaction and formats it as two styled two-line texts: task name over update
 * time, and signed amount over remaining balance. Both fill a SpannableBean with colors from
 * App.appContext and pass it to getSPDoubleStyle.
 */
package cn.welviren.customer.bean.home

import android.graphics.Typeface
import android.text.SpannableStringBuilder

import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.widget.datepicker.CSDateUtils

class CoinDetailListBean constructor(
        var direction: Int = 0,
        var surplusAmount: Double? = 0.0,
        var taskId: Long = 0,
        var taskName: String? = "",
        var transactionAmount: Double? = 0.0,
        var updateTime: Long = 0,
        val emptyFlag: Int? = 0
) {
    /**
     * The trailing newline puts the time on its own line; a null taskName shows as empty.
     */
    val startValue: SpannableStringBuilder get() {
        val options = SpannableBean()
        options.context = App.appContext
        options.firstColor = App.appContext.resources.getColor(R.color.black_0c0c0c)
        options.secondColor = App.appContext.resources.getColor(R.color.grey_999999)
        options.firstSize = 15f
        options.secondSize = 12f
        options.firstT = "${taskName ?: ""}\n"
        options.secondT = CSDateUtils.format(updateTime, "yyyy.MM.dd HH:mm")
        return CSSCharTool.getSPDoubleStyle(options)
    }

    /**
     * Only direction 2 counts as a reduction; 0 or any other value is treated as an addition.
     */
    fun isReduce():Boolean = direction == 2
    /**
     * For direction 2 and amount 5.0, the first line is "-" followed by the formatted 5.0, in the
     * dark color instead of red; null amounts are formatted as 0.0.
     */
    val endValue: SpannableStringBuilder get() {
        val options = SpannableBean()
        options.context = App.appContext
        options.firstColor = App.appContext.resources.getColor(if (isReduce()) R.color.color_0c0c0c else R.color.red_f13c3b)
        options.secondColor = App.appContext.resources.getColor(R.color.grey_999999)
        options.fTypeFace = Typeface.BOLD;
        options.firstSize = 20f
        options.secondSize = 12f
        options.firstT = "${if(isReduce()) "-" else "+" }${CSSCharTool.formatNum4SportRecord(transactionAmount?:0.0)}\n"
        options.secondT = "圈币余额 ${CSSCharTool.formatNum4SportRecord(surplusAmount ?: 0.0)}"
        return CSSCharTool.getSPDoubleStyle(options)
    }
}
