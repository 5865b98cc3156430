/*
 * Holds one membership entry's display and card values and carries them between Android components
 * as a Parcelable. writeToParcel writes the fields in constructor order and Creator rebuilds the
 * object by reading them back in that same order, with booleans stored as 1/0 ints. getSValue
 * turns top and bottom into one two-style text, and formatAllowTime parses extra0 as JSON into an
 * allow-time element.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import cn.welviren.customer.App
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.util.CSSCharTool
import com.google.gson.Gson

data class MembershipMidBean(
    val resId: Int = 0,
    val top: String? = "",
    val bottom: String? = "",
    val openCardType: Int = -1,
    val itemType: Int = 0,
    val isMore: Boolean = false,
    val openCardLimit: Int = 0,
    val vipAera: Int = 0,
    val isStoreS: Boolean = false,
    val info: String? = "",
    val isNullS: Boolean = false,
    val count: Int,
    val extra0: String? = null
) : Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MembershipMidBean> = Creator()
    }

    // createFromParcel reads values by position in exactly the order writeToParcel writes them, so
    // adding, removing or reordering a field in one place without the other shifts every later
    // value.
    class Creator : Parcelable.Creator<MembershipMidBean> {
        override fun createFromParcel(parcel: Parcel): MembershipMidBean {
            val bean: MembershipMidBean
            bean = parcel.run {
                MembershipMidBean(
                    readInt(),
                    readString(),
                    readString(),
                    readInt(),
                    readInt(),
                    readInt() != 0,
                    readInt(),
                    readInt(),
                    readInt() != 0,
                    readString(),
                    readInt() != 0,
                    readInt(),
                    readString()
                )
            }

            return bean
        }

        override fun newArray(size: Int): Array<MembershipMidBean?> {
            return arrayOfNulls(size)
        }
    }

    // Passes top and bottom to CSSCharTool.getSPDoubleStyle with fixed sizes (13 for top, 11 for
    // bottom) and two fixed gray tones, using App.appContext as the context.
    fun getSValue(): SpannableStringBuilder {
        val bean = SpannableBean()
        bean.context = App.appContext
        bean.firstT = top
        bean.secondT = bottom

        bean.firstSize = 13f
        bean.secondSize = 11f

        bean.firstColor = Color.parseColor("#0C0C0C")
        bean.secondColor = Color.parseColor("#555555")

        return CSSCharTool.getSPDoubleStyle(bean)
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(resId)
            writeString(top)
            writeString(bottom)
            writeInt(openCardType)
            writeInt(itemType)
            // Parcel gets booleans as ints here: 1 for true, 0 for false.
            writeInt(if (isMore) 1 else 0)
            writeInt(openCardLimit)
            writeInt(vipAera)
            writeInt(if (isStoreS) 1 else 0)
            writeString(info)
            writeInt(if (isNullS) 1 else 0)
            writeInt(count)
            writeString(extra0)
        }
    }

    // Gives null when extra0 is null or when Gson throws on it, since the exception is swallowed,
    // so callers only ever see an element or null.
    fun formatAllowTime(): MshipCardAllowTimeEle? {
        if (extra0 == null) return null
        var ret: MshipCardAllowTimeEle? = null
        try {
            ret = Gson().fromJson(extra0, MshipCardAllowTimeEle::class.java)
        } catch (e: Exception) {
        }
        return ret
    }

}
