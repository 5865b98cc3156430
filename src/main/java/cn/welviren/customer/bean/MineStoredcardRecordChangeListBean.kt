/*
 * Holds one stored-card change record and turns it into two display texts for a list row.
 * obtainLeft builds a multi-line label from type, up, sy and time, and obtainRight builds a red
 * remainder text. Both methods only read the fields, so they can be called in any order and
 * reflect the values set at call time.
 */
package cn.welviren.customer.bean

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R

data class MineStoredcardRecordChangeListBean(
    var up: String? = "",         //变更值，如果变更天数为修改天数，改变余额为扣除金额
    var sy: String? = "",         //剩余天数或挂起至
    var time: String? = "",
    var type: String? = ""        //0：其他；1：修改有效天数；2：修改余额；3：修改销售员；4：修改适用范围；5：挂起；6：取消挂起；7：重新激活
) {

    /**
     * A null or unknown type falls into the 其他 branch. Types 3 and 4 add no middle line, so for
     * type 3 the result is two lines: the label and the change time.
     */
    fun obtainLeft(c: Context): CharSequence {
        val builder = SpannableStringBuilder()
        val typeStrId = when (type) {
            "1" -> "修改有效天数"
            "2" -> "余额变更"
            "3" -> "修改销售员"
            "4" -> "修改适用范围"
            "5" -> "挂起"
            "6" -> "取消挂起"
            "7" -> "重新激活"
            else -> "其他"
        }
        builder.append(typeStrId)
        when (type) {
            "1" -> builder.append("\n").append("变更天数:" + "${up ?: ""}")
            "2" -> builder.append("\n").append("扣除:" + "${up ?: ""}")
            "3" -> { }
            "4" -> { }
            "5" -> builder.append("\n").append("挂起时间: ${sy ?: ""}")
            "6" -> builder.append("\n").append("挂起时间: ${sy ?: ""}")
            "7" -> builder.append("\n").append("${sy ?: ""}")
            else -> { }
        }
        builder.append("\n").append("变更时间:" + "${time ?: ""}")
        return builder
    }

    /**
     * Only types 1 and 2 produce text. For example, type 1 with sy "30" yields 剩余30, and every
     * other type gives an empty span; c supplies the resources for the red colour.
     */
    fun obtainRight(c: Context): CharSequence {
        val builder = SpannableStringBuilder()
        val upSource = when (type) {
            "1" -> {
                "剩余"+"${sy ?: ""}"
            }
            "2" -> "${sy ?: ""}"
            else -> ""
        }
        val upSpan = SpannableString(upSource)
        val spanColor = ResourcesCompat.getColor(c.resources, R.color.red_f13c3b, null)
        upSpan.setSpan(ForegroundColorSpan(spanColor),0, upSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(upSpan)
        return builder
    }
}
