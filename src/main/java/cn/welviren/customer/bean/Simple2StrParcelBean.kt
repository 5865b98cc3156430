/*
 * Carries two nullable strings through an Android Parcel. writeToParcel writes str0 then str1, and
 * Creator reads them back in that same order, so both sides must change together.
 */
package cn.welviren.customer.bean

import android.os.Parcel
import android.os.Parcelable

class Simple2StrParcelBean(
        var str0: String? = "",
        var str1: String? = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(str0)
        out.writeString(str1)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Simple2StrParcelBean> = Creator()
    }

    class Creator : Parcelable.Creator<Simple2StrParcelBean> {
        override fun createFromParcel(parcel: Parcel): Simple2StrParcelBean {
            // The first readString fills str0 and the second fills str1, matching the write order.
            return Simple2StrParcelBean(
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Simple2StrParcelBean?> {
            return arrayOfNulls(size)
        }
    }

}
