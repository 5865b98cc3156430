/*
 * Holds one stored-value card product and turns it into display resources: cover images, styled
 * "¥" amounts and badge styling, chosen by whether the card is single-store or multi-store. All
 * styling choices branch on isSupportOnlySingleStore, and the text color from obtainTextColor is
 * shared by the face-value text and the badge style. The price text uses a fixed red instead. The
 * object also implements Parcelable by hand, and writeToParcel and Creator.createFromParcel must
 * keep the same field order and null-flag scheme.
 */
package cn.welviren.customer.bean

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CsSpanTypeface

/**
 * Every field has a default, so the bean can be built with no arguments. The three nullable
 * numeric fields are parcelled with a presence flag so that null survives the round trip.
 */
data class ProductStoredCardListBean(
        var flagEmpty: Int = 0,
        var productId: String? = "",
        var cardName: String? = "",
        var cardImg: String? = "",
        var faceValue: Double? = 0.0,    //面值
        var supportStoreType: Int? = 0,  //0:多店 1：单店
        var sellPrice: Double? = 0.0

) : Parcelable {

    /**
     * Only the exact value 1 counts as single-store; null, 0 or any other value takes the
     * multi-store branch everywhere below.
     */
    fun isSupportOnlySingleStore(): Boolean = this.supportStoreType == 1


    /**
     * Single-store cards get a fixed hex color and others a color resource. Both obtainCardValue
     * and obtainCardTypeStyle call this, so the face-value text and the badge text color stay in
     * step.
     */
    private fun obtainTextColor(c: Context): Int {
        return if (isSupportOnlySingleStore())
            Color.parseColor("#464A5A")
        else ResourcesCompat.getColor(c.resources, R.color.color_664242, null)
    }

    /**
     * Returns a mipmap resource id. For example, supportStoreType = 1 with isNeedLarge = false
     * gives the single-store list icon, and isNeedLarge = true gives the single-store detail
     * background.
     */
    fun obtainCoverPer(isNeedLarge: Boolean = false): Int {
        return if (isNeedLarge) {
            //详情
            if (isSupportOnlySingleStore())
                R.mipmap.bg_stored_card_product_detail_cover_single_store
            else
                R.mipmap.bg_stored_card_product_detail_cover_mulit_store
        } else {
            //列表
            if (isSupportOnlySingleStore())
                R.mipmap.icon_stored_card_product_list_cover_single_store
            else
                R.mipmap.icon_stored_card_product_detail_cover_mulit_store
        }
    }

    /***********************************CardValue************************************************/

    fun obtainCardValue(c: Context): CharSequence {
        // Builds an 11sp "¥" followed by the face value at 20sp in bold, both in the store-type
        // text color.
        val spanBuilder = SpannableStringBuilder()

        val labelChar = SpannableString("¥")
        labelChar.setSpan(ForegroundColorSpan(obtainTextColor(c)), 0, labelChar.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelChar.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 11f)), 0, labelChar.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.append(labelChar)

        // A null faceValue is formatted as 0.0, not left blank.
        val labelValue = SpannableString(CSSysUtil.formatNum(this.faceValue ?: 0.0))
        labelValue.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(c, R.font.din_bold_alternate), CSSysUtil.sp2px(c, 20f)), 0, labelValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelValue.setSpan(ForegroundColorSpan(obtainTextColor(c)), 0, labelValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelValue.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 20f)), 0, labelValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelValue.setSpan(StyleSpan(Typeface.BOLD), 0, labelValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.append(labelValue)

        return spanBuilder
    }


    /***********************************CardPrice************************************************/

    fun obtainCardPrice(c: Context): CharSequence {
        // Same two-part layout as obtainCardValue, but it uses sellPrice, a fixed red color for
        // both parts, and a 12sp symbol.
        val spanBuilder = SpannableStringBuilder()

        val labelChar = SpannableString("¥")
        labelChar.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f13c3b, null)), 0, labelChar.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelChar.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)), 0, labelChar.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.append(labelChar)

        val labelValue = SpannableString(CSSysUtil.formatNum(this.sellPrice ?: 0.0))
        labelValue.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(c, R.font.din_bold_alternate), CSSysUtil.sp2px(c, 20f)), 0, labelValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelValue.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f13c3b, null)), 0, labelValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelValue.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 20f)), 0, labelValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelValue.setSpan(StyleSpan(Typeface.BOLD), 0, labelValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.append(labelValue)

        return spanBuilder
    }


    /***********************************CardType************************************************/

    fun obtainCardTypeStyle(c: Context): Triple<Int, Drawable?, Int> {
        // Despite its name, this holds a drawable resource id, not a color value.
        val bgColor = if (isSupportOnlySingleStore()) R.drawable.shape_corner15_solid_e4e4e6 else R.drawable.shape_corner15_solid_d8cac6
        val drawable = ResourcesCompat.getDrawable(
            c.resources,
            if (isSupportOnlySingleStore()) R.mipmap.icon_stored_card_product_detail_cover_single_store_badge else R.mipmap.icon_stored_card_product_detail_cover_mulit_store_badge,
            null
        )
        // Drawables loaded from resources start with empty bounds. Setting their intrinsic size
        // lets them draw where the caller does not size them itself.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val textColor = obtainTextColor(c)

        // Order is background drawable id, badge drawable (null if loading failed), then text
        // color int.
        return Triple(bgColor, drawable, textColor)
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel. Each nullable number is
     * written as 0 alone for null, or 1 followed by the value. For example, sellPrice = null
     * writes just a 0, and the reader then skips readDouble.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(flagEmpty)
        out.writeString(productId)
        out.writeString(cardName)
        out.writeString(cardImg)
        if (this.faceValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.faceValue!!)
        }
        if (this.supportStoreType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.supportStoreType!!)
        }
        if (this.sellPrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.sellPrice!!)
        }
    }

    class Creator : Parcelable.Creator<ProductStoredCardListBean> {
        override fun createFromParcel(parcel: Parcel): ProductStoredCardListBean {
            // Kotlin evaluates named arguments in the order written, so these reads consume the
            // parcel in the same sequence writeToParcel produced.
            return ProductStoredCardListBean(
                flagEmpty = parcel.readInt(),
                productId = parcel.readString(),
                cardName = parcel.readString(),
                cardImg = parcel.readString(),
                faceValue = if (parcel.readInt() == 0) null else parcel.readDouble(),
                supportStoreType = if (parcel.readInt() == 0) null else parcel.readInt(),
                sellPrice = if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<ProductStoredCardListBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductStoredCardListBean> = Creator()
    }

}
