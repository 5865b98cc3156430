/*
 * The data class holds one stored-value card product's details, parcels itself field by field, and
 * derives display values from those fields. Many of the display methods branch on
 * isSupportOnlySingleStore. That choice sets the text color, the cover image, the badge and the
 * background. obtainListData and fromList copy a subset of fields to and from
 * ProductStoredCardListBean. The Parcel constructor and writeToParcel must keep the same field
 * order and the same null flags.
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
import cn.welviren.customer.bean.home.MStoreListBean
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CsSpanTypeface

data class ProductStoredCardDetailBean(
        var productId: String? = "",                    //产品ID
        var cardName: String? = "",
        var cardImg: String? = "",
        var defaultSaleManName: String? = null,
        var defaultSaleManId: String? = null,
        var faceValue: Double? = 0.0,
        var supportStoreType: Int? = 0,                  //1 仅支持单门店
        var validDays: Int? = 0,
        var sellPrice: Double? = 0.0,
        var cardDesc: String? = "",
        var supportOrderTypes: String? = "",              // "1,2,3" 支持订单类型, 逗号分隔
        var supportStores: List<MStoreListBean>? = null,
        var supportStoreIdsMember: String? = null
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them. Each nullable number comes after an
     * int flag: 0 means null, and anything else means the value follows. Adding or moving a field
     * on only one side shifts every later read.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            (if (parcel.readInt() == 0) null else ArrayList<MStoreListBean?>().also {
                // The element count follows the list's presence flag, and that many parcelables
                // are then read.
                val size: Int = parcel.readInt()
                for (i in 0 until size) {
                    it.add(parcel.readParcelable(ProductStoredCardDetailBean::class.java.classLoader))
                }
            }) as List<MStoreListBean>?,
            parcel.readString()
    )

    /**
     * Joins the storeId of each supported store with commas, so stores with ids a and b give
     * "a,b". It returns an empty string when supportStores is null or empty.
     */
    fun getStoreId(): String {
        var sb = StringBuffer()
        supportStores?.let {
            if (it.size > 0) {
                for (index in it.indices) {
                    // The separator is chosen by whether the buffer is still empty. This way no
                    // leading comma is written before the first id.
                    if (sb.isEmpty()) {
                        sb.append(it[index].storeId)
                    } else {
                        sb.append(",").append(it[index].storeId)
                    }
                }
            }
        }
        return sb.toString()
    }

    /**
     * 转换为列表元素
     */
    fun obtainListData(): ProductStoredCardListBean {
        // Only these six fields are carried over, and the new list bean leaves the rest at its own
        // defaults.
        return ProductStoredCardListBean(
                productId = productId,
                cardName = cardName,
                cardImg = cardImg,
                faceValue = faceValue,
                supportStoreType = supportStoreType,
                sellPrice = sellPrice)
    }

    /**
     * Overwrites five fields and leaves all others, cardImg included, untouched. A null argument
     * sets those five fields to null.
     */
    fun fromList(b: ProductStoredCardListBean?) {
        productId = b?.productId
        cardName = b?.cardName
        faceValue = b?.faceValue
        supportStoreType = b?.supportStoreType
        sellPrice = b?.sellPrice
    }

    /**
     * 支持的订单类型
     */
    fun obtainUseRange(): CharSequence {
        // Each token "6" appends its label once. So "1,6" gives one label, and null or "" gives an
        // empty result.
        val b = StringBuilder()
        // A trailing comma is added when there is none. Split then yields the value plus an empty
        // token, and the empty-token check drops that token.
        val s = if (supportOrderTypes?.contains(",") == true) {
            supportOrderTypes ?: ""
        } else {
            (supportOrderTypes ?: "") + ","
        }
        val sA = s.split(",")
        for (sI in sA) {
            if (!sI.isNullOrEmpty()) {
                when (sI) {
                    "6" -> b.append("商品")
                }
            }
        }
        return b
    }

    /**
     * A null type or any value other than 1 counts as multi-store.
     */
    fun isSupportOnlySingleStore(): Boolean {
        return supportStoreType == 1
    }

    fun obtainTextColor(c: Context): Int {
        return if (isSupportOnlySingleStore()) {
            Color.parseColor("#464A5A")
        } else {
            ResourcesCompat.getColor(c.resources, R.color.color_664242, null)
        }
    }

    /**
     * The large flag picks the detail-page background over the smaller list icon. The store type
     * then picks the single- or multi-store variant.
     */
    fun obtainCoverPer(isNeedLarge: Boolean = false): Int {
        return if (isNeedLarge) {
            if (isSupportOnlySingleStore()) {
                R.mipmap.bg_stored_card_product_detail_cover_single_store
            } else {
                R.mipmap.bg_stored_card_product_detail_cover_mulit_store
            }
        } else {
            if (isSupportOnlySingleStore()) {
                R.mipmap.icon_stored_card_product_list_cover_single_store
            } else {
                R.mipmap.icon_stored_card_product_detail_cover_mulit_store
            }
        }
    }

    /**
     * Builds a bold 16sp "¥" followed by the formatted faceValue. Both parts use the store-type
     * text color.
     */
    fun obtainCardValue(c: Context): CharSequence {
        val bean = this
        val b = SpannableStringBuilder()
        val sP = SpannableString("¥")
        sP.setSpan(ForegroundColorSpan(bean.obtainTextColor(c)), 0, sP.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sP.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 16F)), 0, sP.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sP.setSpan(StyleSpan(Typeface.BOLD), 0, sP.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        b.append(sP)

        val sN = SpannableString(CSSysUtil.formatNum(bean.faceValue ?: 0.0))
        // The number also gets a custom typeface span before the color, size and bold spans are
        // added.
        sN.setSpan(
                CsSpanTypeface(
                        "",
                        ResourcesCompat.getFont(c, R.font.din_bold_alternate),
                        CSSysUtil.sp2px(c, 20F)
                ),
                0, sN.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sN.setSpan(ForegroundColorSpan(bean.obtainTextColor(c)), 0, sN.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sN.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 59F)), 0, sN.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sN.setSpan(StyleSpan(Typeface.BOLD), 0, sN.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        b.append(sN)
        return b
    }

    /**
     * Returns the background drawable resource id first, then the badge drawable, which may be
     * null, then the text color, all chosen by store type.
     */
    fun obtainCardTypeStyle(c: Context): Triple<Int, Drawable?, Int> {
        val bgRes = if (isSupportOnlySingleStore()) {
            R.drawable.shape_corner15_solid_e4e4e6
        } else {
            R.drawable.shape_corner15_solid_d8cac6
        }
        val dt = ResourcesCompat.getDrawable(
                c.resources,
                if (isSupportOnlySingleStore()) {
                    R.mipmap.icon_stored_card_product_detail_cover_single_store_badge
                } else {
                    R.mipmap.icon_stored_card_product_detail_cover_mulit_store_badge
                },
                null)
        // The bounds are set to the drawable's intrinsic size. Views such as
        // TextView.setCompoundDrawables draw with the bounds exactly as given.
        dt?.setBounds(0, 0, dt.intrinsicWidth, dt.intrinsicHeight)
        val tColor = obtainTextColor(c)
        return Triple<Int, Drawable?, Int>(
                bgRes, dt, tColor
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor read for read. Nullable numbers get a 0
     * flag, or a 1 flag followed by the value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(cardName)
        parcel.writeString(cardImg)
        parcel.writeString(defaultSaleManName)
        parcel.writeString(defaultSaleManId)
        if (faceValue == null) parcel.writeInt(0) else {
            parcel.writeInt(1); parcel.writeDouble(faceValue!!)
        }
        if (supportStoreType == null) parcel.writeInt(0) else {
            parcel.writeInt(1); parcel.writeInt(supportStoreType!!)
        }
        if (validDays == null) parcel.writeInt(0) else {
            parcel.writeInt(1); parcel.writeInt(validDays!!)
        }
        if (sellPrice == null) parcel.writeInt(0) else {
            parcel.writeInt(1); parcel.writeDouble(sellPrice!!)
        }
        parcel.writeString(cardDesc)
        parcel.writeString(supportOrderTypes)
        if (supportStores == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size is written before the elements so the reader knows how many parcelables to
            // read.
            parcel.writeInt(supportStores!!.size)
            supportStores?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        parcel.writeString(supportStoreIdsMember)
    }

    /**
     * Android's Parcelable contract looks for a static field named CREATOR. The named companion
     * object supplies it and rebuilds beans through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ProductStoredCardDetailBean> {
        override fun createFromParcel(parcel: Parcel): ProductStoredCardDetailBean {
            return ProductStoredCardDetailBean(parcel)
        }

        override fun newArray(size: Int): Array<ProductStoredCardDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
