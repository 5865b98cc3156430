/*
 * Carries one shower entry's store, club and price. It renders the price as red styled text in two
 * forms, and it can be passed between Android components as a Parcelable. The two price getters
 * each fill a new SpannableBean and hand it to CSSCharTool. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder

import cn.welviren.customer.App
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.util.CSSCharTool

class OtherBean(val emptyFlag :Int? = 0,//0:正常 1：未绑定卡
                val showerPrice : Double? = .0,
                val storeName : String? = "",
                val clubName : String? = "",
                val showerId : Long? = null,
                var type : Int? = 1//标识使用者：1：我的活动 2：私人教练 3.预约次数
):Parcelable {
    val price: SpannableStringBuilder get() {
        val builder = SpannableBean()
        // Only this getter sets the bean's context; bottomPrice leaves it unset.
        builder.context = App.appContext
        builder.firstT = "¥"
        // The !! requires the parser to return non-null. Otherwise reading price throws
        // NullPointerException.
        builder.secondT = CSSCharTool.getParseDoublePrice(showerPrice.toString())!!
        builder.firstSize = 12f
        builder.secondSize = 20f
        builder.firstColor = Color.parseColor("#F13C3B")
        builder.secondColor = Color.parseColor("#F13C3B")
        // Only the number part is set bold here; the "¥" keeps its default typeface, unlike
        // bottomPrice.
        builder.sTypeFace = Typeface.BOLD
        return CSSCharTool.getSPDoubleStyle(builder)!!
    }

    /**
     * Uses a third part, "起", and the three-part style call, so all three pieces are red and bold
     * at sizes 12/20/12.
     */
    val bottomPrice: SpannableStringBuilder? get() {
        val builder = SpannableBean()
        builder.thirdT = "起"
        builder.firstT = "¥"
        builder.secondT = CSSCharTool.getParseDoublePrice(showerPrice.toString())
        builder.fTypeFace = Typeface.BOLD
        builder.sTypeFace = Typeface.BOLD
        builder.tTypeFace = Typeface.BOLD
        builder.firstColor = Color.parseColor("#F13C3B")
        builder.secondColor = Color.parseColor("#F13C3B")
        builder.thirdColor = Color.parseColor("#F13C3B")
        builder.firstSize = 12f
        builder.secondSize = 20f
        builder.thirdSize = 12f
        return CSSCharTool.getSP_3_Style(builder)
    }

    /**
     * Fields come back in the same order they were written. writeValue/readValue keep nulls for
     * the boxed Int, Double and Long. A value of another type becomes null through as?.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(emptyFlag)
        parcel.writeValue(showerPrice)
        parcel.writeString(storeName)
        parcel.writeString(clubName)
        parcel.writeValue(showerId)
        parcel.writeValue(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the creator through the static CREATOR field. The companion's name supplies
     * that field.
     */
    companion object CREATOR : Parcelable.Creator<OtherBean> {
        override fun createFromParcel(parcel: Parcel): OtherBean {
            return OtherBean(parcel)
        }

        override fun newArray(size: Int): Array<OtherBean?> {
            return arrayOfNulls(size)
        }
    }

}
