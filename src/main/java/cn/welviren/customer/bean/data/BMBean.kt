package cn.welviren.customer.bean.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One body measurement: each figure as text, with its range as text in the matching "...s" field
 * (value/values, water/waters, weight/weights, ffm/ffms, fpm/fpms, mineral/minerals).
 */
class BMBean(
    var value: String? = null,
    var values: String? = null,
    var water: String? = null,
    var waters: String? = null,
    var weight: String? = null,
    var weights: String? = null,
    var fsw: String? = null,
    var fwc: String? = null,
    var fmc: String? = null,
    var ffc: String? = null,
    var ffm: String? = null,
    var ffms: String? = null,
    var fpm: String? = null,
    var fpms: String? = null,
    var mineral: String? = null,
    var minerals: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BMBean> = object : Parcelable.Creator<BMBean> {
            // Reads in the order writeToParcel writes.
            override fun createFromParcel(parcel: Parcel): BMBean = BMBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<BMBean?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(value)
        out.writeString(values)
        out.writeString(water)
        out.writeString(waters)
        out.writeString(weight)
        out.writeString(weights)
        out.writeString(fsw)
        out.writeString(fwc)
        out.writeString(fmc)
        out.writeString(ffc)
        out.writeString(ffm)
        out.writeString(ffms)
        out.writeString(fpm)
        out.writeString(fpms)
        out.writeString(mineral)
        out.writeString(minerals)
    }

    override fun describeContents(): Int = 0
}
