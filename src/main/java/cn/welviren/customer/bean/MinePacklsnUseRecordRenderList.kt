/*
 * Wraps one lesson-package use record row and turns its fields into display values for a list
 * item. Each method reads the properties and Android resources through the given Context and
 * returns a fresh drawable or styled text; no method changes state, so they can be called in any
 * order.
 */
package cn.welviren.customer.bean

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R

data class MinePacklsnUseRecordRenderList(
    var flagEmpty: Int = 0,
    var iconBadge: Int = 0,         //标识图标
    var title: String? = "",      //标题
    var content: String? = "",     //内容
    var remain: CharSequence? = ""
) {

    /**
     * Loads the iconBadge resource with bounds set to its intrinsic size so it draws at natural
     * size; if the lookup throws, for instance on the default id 0, the membership icon is used
     * instead.
     */
    fun badge(c: Context): Drawable? {
        return try {
            val d = ResourcesCompat.getDrawable(c.resources, iconBadge, null)
            d?.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            d
        } catch (e: Exception) {
            val d = ResourcesCompat.getDrawable(c.resources, R.mipmap.icon_membership_open, null)
            d?.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            d
        }
    }

    /**
     * Builds two lines: the title bold in dark grey, a newline, then the content in light grey;
     * null fields become empty text.
     */
    fun content(c: Context): CharSequence {
        val sb = SpannableStringBuilder()
        val title = SpannableString(title ?: "")
        val colorTitle = ResourcesCompat.getColor(c.resources, R.color.grey_555555, null)
        title.setSpan(ForegroundColorSpan(colorTitle), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(title).append("\n")

        val content = SpannableString(content ?: "")
        val colorContent = ResourcesCompat.getColor(c.resources, R.color.grey_999999, null)
        content.setSpan(ForegroundColorSpan(colorContent), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(content)
        return sb
    }

    /**
     * The remain parameter shadows the property, so the second line uses the argument, which is 3
     * when omitted.
     */
    fun styleRemain(c: Context, count: Int, remain: Int = 3): CharSequence {
        val sb = SpannableStringBuilder()

        // Sign prefix plus absolute value: count -2 gives "-2节" in grey, 3 gives "+3节" in red, and
        // 0 gives "0节" in grey.
        val c0 = when {
            count < 0 -> "-"
            count > 0 -> "+"
            else -> ""
        }
        val firstStylised = SpannableString("$c0${Math.abs(count)}节")
        firstStylised.setSpan(StyleSpan(Typeface.BOLD), 0, firstStylised.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val colorId = if (count <= 0) R.color.grey_555555 else R.color.red_f13c3b
        firstStylised.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, colorId, null)),
            0,
            firstStylised.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val secondStylised = SpannableString("剩余${remain}节")
        secondStylised.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_555555, null)),
            0,
            secondStylised.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        secondStylised.setSpan(StyleSpan(Typeface.BOLD), 0, secondStylised.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return sb.append(firstStylised).append("\n").append(secondStylised)
    }

}
