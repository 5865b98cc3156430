/*
 * Holds one member stored-value card and turns its fields into display values: validity text,
 * styled balance text, cover image, text colour and function icons. Every style choice goes
 * through isSupportOnlySingleStore, so supportStoreType alone picks between the single-store and
 * multi-store resources. obtainCardRemain calls obtainTextColor, so a Context is needed only for
 * the colour and text-styling methods.
 */
package cn.welviren.customer.bean

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CsSpanTypeface

/**
 * Every constructor parameter has a default, so the class can be built with no arguments, and each
 * property stays mutable after construction.
 */
data class MineStoredcardListBean(

        var flagEmpty: Int = 0,
        //会员储值 卡号
        var memberValueCardId: String? = "",
        //俱乐部名称
        var clubName: String? = "",
        //俱乐部图标
        var clubLogo: String? = "",
        //名称
        var cardName: String? = "",
        //面值图片
        var cardImg: String? = "",
        //面值
        var faceValue: Double? = 0.0,
        //有效期，-1 为永久有效
        var validDay: Int? = 0,
        //生效时间
        var beginTime: String? = "",
        //结束时间
        var endTime: String? = "",
        //支持俱乐部类型：1、单店，其他、多店
        var supportStoreType: Int? = 0,
        //状态
        var state: Int? = 0,
        //剩余本金
        var surplusPrincipalValue: Double? = 0.0,
        //剩余赠金
        var surplusGiveValue: Double? = 0.0,
        //可用余额
        var balance: Double? = 0.0
) {
    fun isSupportOnlySingleStore(): Boolean {
        // Only an exact value of 1 counts as single-store; null, 2 or any other value falls
        // through to false and picks the multi-store resources.
        supportStoreType?.let {
            return 1 == it
        }
        return false
    }

    fun obtainCoverPer(): Int {
        return if (isSupportOnlySingleStore())
            R.mipmap.bg_stored_card_product_detail_cover_single_store
        else
            R.mipmap.bg_stored_card_product_detail_cover_mulit_store
    }

    fun obtainTextColor(c: Context): Int {
        return if (isSupportOnlySingleStore())
            // The single-store colour is a fixed hex literal, while the multi-store colour is read
            // from the app's colour resources using no theme.
            Color.parseColor("#464A5A")
        else
            ResourcesCompat.getColor(c.resources, R.color.color_664242, null)
    }

    fun obtainValidDate(): String {
        val sb = StringBuilder()
        // A null validDay is not equal to -1, so it takes the date-range branch.
        if (-1 == validDay)
            sb.append("永久有效")
        else {
            // Null times become empty text, so with both times null the result is just "-".
            sb.append(beginTime ?: "")
            sb.append("-")
            sb.append(endTime ?: "")
        }
        return sb.toString()
    }

    fun obtainCardRemain(c: Context): CharSequence {
        // Three pieces are appended in order: the label, the currency sign, then the amount. Each
        // span covers only its own piece, and EXCLUSIVE_EXCLUSIVE keeps those styles from
        // spreading to text appended later.
        val content = SpannableStringBuilder()
        //余额
        SpannableString("余额").apply {
            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 16F)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(obtainTextColor(c)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.run {
            content.append(this)
        }
        //货币符
        SpannableString("¥").apply {
            // The sign and the amount both use the same bold font resource, but at 16sp and 35sp,
            // so the number shows much larger than the label and the sign.
            setSpan(CsSpanTypeface("", ResourcesCompat.getFont(c, R.font.din_bold_alternate), CSSysUtil.sp2px(c, 16F)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 16F)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(obtainTextColor(c)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.run {
            content.append(this)
        }

        //可用余额
        SpannableString(CSSysUtil.formatNum(balance ?: 0.0, isNeedZero = false)).apply {
            setSpan(CsSpanTypeface("", ResourcesCompat.getFont(c, R.font.din_bold_alternate), CSSysUtil.sp2px(c, 35F)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 35F)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(obtainTextColor(c)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.run {
            content.append(this)
        }
        return content
    }

    /**
     * The icon order within the triple is the same in both branches, so callers can read first,
     * second and third by position whatever the store type.
     */
    fun obtainFuncIcon(): Triple<Int, Int, Int> {
        return if (isSupportOnlySingleStore())
            Triple(
                    R.mipmap.icon_asset_board_storedcard_use_desc_single_store,
                    R.mipmap.icon_asset_board_storedcard_change_record_single_store,
                    R.mipmap.icon_asset_board_storedcard_use_record_single_store
            )
        else
            Triple(
                    R.mipmap.icon_asset_board_storedcard_use_desc_mulit_store,
                    R.mipmap.icon_asset_board_storedcard_change_record_mulit_store,
                    R.mipmap.icon_asset_board_storedcard_use_record_mulit_store
            )
    }
}
