/*
 * Holds one course-package record and turns its fields into styled text for a list row. clubInfo,
 * basicInfo and remainInfo each build spannable text with absolute-size, colour and sometimes bold
 * spans. basicInfo and remainInfo switch to a grey colour when isHistory is true or isPackDisabled
 * reports the pack unusable. attachUnavailableTip uses the same isPackDisabled check to show or
 * hide a tip view, and sets a click toast chosen from enabledState. No call order is needed, since
 * each method reads the current field values.
 */
package cn.welviren.customer.bean

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.res.ResourcesCompat
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils

/**
 * Every field has a default, so the class can be built with no arguments; most use sites guard
 * nulls with ?: before formatting.
 */
data class MinePacklsnListBean(
        var flagEmpty: Int = 0,
        var memberCoursePackageId: String? = "",
        var coursePackageId: String? = "",
        var clubLogo: String? = "",
        var storeLogo: String? = "",
        var clubName: String? = "",
        var storeName: String? = "",
        var productImg: String? = "",
        var courseName: String? = "",
        var avlStartTime: String? = "",
        var avlEndTime: String? = "",
        var enabledState: Int? = 0,
        var validDayTotal: Int? = 0,
        var frequency: Int? = 0,
        var frequencySum: Int? = 0,
        var currAvailableState: Int? = 0,
        var courseRangeType: Int? = 0,
        var supportCourseNum: Int? = 0,
        var coursePackageType: Int? = 0,
        var state: Int? = 0
) {

    /**
     * Only the value 1 counts as available; null, 0, 2 or any other value marks the pack disabled.
     */
    fun isPackDisabled(): Boolean = (currAvailableState == null || currAvailableState != 1)

    /**
     * Pairs the logo URI with the store name in 14sp black text; a null logo is parsed from an
     * empty string.
     */
    fun clubInfo(c: Context): Pair<Uri, CharSequence> {
        // This local shadows the clubName property and is filled from storeName, not clubName.
        val clubName = SpannableString(storeName ?: "").also {
            it.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 14f)), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.color_black, null)),
                    0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return Pair(Uri.parse(clubLogo ?: ""), clubName)
    }

    /**
     * Produces two lines: the course name in bold 17sp, then the validity range in 14sp, both
     * greyed for history or disabled packs.
     */
    fun basicInfo(c: Context, isHistory: Boolean = false): CharSequence {
        val sb = SpannableStringBuilder()
        val grey = isHistory || isPackDisabled()

        sb.append(SpannableString(courseName ?: "").also {
            it.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 17f)), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (grey) it.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_999999, null)),
                    0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            else it.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.black_0c0c0c, null)),
                    0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        // The newline keeps the course name and the validity range on separate lines of the same
        // CharSequence.
        sb.append("\n")

        // Both timestamps are read with the full date-time pattern and then reformatted to the
        // shorter dotted date pattern below.
        val stime = CSDateUtils.parse(avlStartTime, "yyyy-MM-dd HH:mm:ss")
        val etime = CSDateUtils.parse(avlEndTime, "yyyy-MM-dd HH:mm:ss")
        val fmt = "yyyy.MM.dd"
        val fstime = CSDateUtils.format(stime.time, fmt)
        val fetime = CSDateUtils.format(etime.time, fmt)
        // The label and the connector between the two dates are literal text, so only the dates
        // vary.
        sb.append(SpannableString("有效期:$fstime" + "至" + fetime).also {
            it.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 14f)), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (grey) it.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_999999, null)),
                    0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            else it.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_555555, null)),
                    0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        return sb
    }

    /**
     * Builds the remaining part in 18sp bold and the total in 14sp bold, with the same unit on
     * both. For example, type 2 with frequency 3 and frequencySum 10 gives "剩余3次/共计10次". Type 1
     * with frequency 3 and validDayTotal 30 gives "剩余3天/共计30天".
     */
    fun remainInfo(c: Context, isHistory: Boolean = false): CharSequence {
        val unit = "次"
        val sb = SpannableStringBuilder()
        val grey = isHistory || isPackDisabled()
        // coursePackageType 2 counts by sessions, anything else by days
        val remain = "剩余${frequency ?: 0}${if (coursePackageType == null || coursePackageType != 2) "天" else unit}"
        sb.append(SpannableString(remain).also {
            val remainSize = CSSysUtil.sp2px(c, 18f)
            it.setSpan(AbsoluteSizeSpan(remainSize), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (grey) {
                val cc1 = ResourcesCompat.getColor(c.resources, R.color.grey_999999, null)
                it.setSpan(ForegroundColorSpan(cc1), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                val cc1 = ResourcesCompat.getColor(c.resources, R.color.color_ffd43f, null)
                it.setSpan(ForegroundColorSpan(cc1), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        })
        // The remaining count always comes from frequency, but the total switches between
        // validDayTotal and frequencySum by type, with null read as 0.
        val total = "/共计${if (coursePackageType == null || coursePackageType != 2) validDayTotal ?: 0 else frequencySum ?: 0}${
            if (coursePackageType == null || coursePackageType != 2) "天" else unit
        }"
        sb.append(SpannableString(total).also {
            val clsize = CSSysUtil.sp2px(c, 14f)
            it.setSpan(AbsoluteSizeSpan(clsize), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (grey) {
                val cc2 = ResourcesCompat.getColor(c.resources, R.color.grey_999999, null)
                it.setSpan(ForegroundColorSpan(cc2), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                val cc2 = ResourcesCompat.getColor(c.resources, R.color.black_0c0c0c, null)
                it.setSpan(ForegroundColorSpan(cc2), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        })

        return sb
    }

    /**
     * History rows always hide the tip; otherwise it is shown only while isPackDisabled is true,
     * so a reused view is reset either way.
     */
    fun attachUnavailableTip(v: CSTextView?, isHistory: Boolean = false) {
        if (isHistory) {
            v?.visibility = View.GONE
        } else {
            if (isPackDisabled()) {
                v?.visibility = View.VISIBLE
                // run applies the padding and red text colour to the view and returns the
                // drawable, or null when v is null.
                val d = v?.run {
                    compoundDrawablePadding = CSSysUtil.dp2px(context, 4f)
                    setTextColor(ResourcesCompat.getColor(resources, R.color.red_f13c3b, null))
                    ResourcesCompat.getDrawable(resources, R.mipmap.icon_enable_un, null)
                }
                // setCompoundDrawables draws using the drawable's existing bounds, so they are set
                // to its intrinsic size first.
                d?.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
                v?.setCompoundDrawables(d, null, null, null)
                // Falls back to empty text when there is no view or resources.
                v?.text = v?.resources?.getString(R.string.mine_packlsn_unavailable) ?: ""
                v?.setOnClickListener {
                    // Only enabledState values 3, 4, 5, 7 and 8 have their own messages; any other
                    // value, including null, shows the generic message.
                    CSToast.t(it.context, when (enabledState) {
                        3 -> "已过期"
                        4 -> "次数耗尽"
                        5 -> "已退款"
                        7 -> "挂起中"
                        8 -> "已转出"
                        else -> "不可用"
                    })
                }
            } else v?.visibility = View.GONE
        }
    }

}
