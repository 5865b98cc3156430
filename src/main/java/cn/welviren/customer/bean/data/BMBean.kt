/*
 * Carries one measured item between screens through a Parcel. Every field is a nullable String:
 * writeToParcel writes each one with writeString, and CREATOR reads each one back with readString,
 * 47 values in the same fixed order. The reader passes the values to the constructor by position,
 * so the parcel order must match the constructor's parameter order as well as the writer's.
 * Adding, removing or reordering a field means changing all three places together, or every later
 * value lands in the wrong property. Nulls travel as null strings and come back as null.
 */
package cn.welviren.customer.bean.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One body measurement: each figure as text, with its range as text in the matching "...s" field
 * (value/values, water/waters, weight/weights, ffm/ffms, fpm/fpms, mineral/minerals); `type` picks the item.
 * Limb items (types 8, 9) give each limb as value, range ("...b") and percent ("...s").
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
    var minerals: String? = null,
    var type: String? = null,
    var zsffm: String? = null, var zsffmb: String? = null, var zsffms: String? = null,
    var ysffm: String? = null, var ysffmb: String? = null, var ysffms: String? = null,
    var zxffm: String? = null, var zxffmb: String? = null, var zxffms: String? = null,
    var yxffm: String? = null, var yxffmb: String? = null, var yxffms: String? = null,
    var zbzf: String? = null, var zbzfb: String? = null, var zbzfs: String? = null,
    var zsfjr: String? = null, var zsfjrb: String? = null, var zsfjrs: String? = null,
    var ysfjr: String? = null, var ysfjrb: String? = null, var ysfjrs: String? = null,
    var zxfjr: String? = null, var zxfjrb: String? = null, var zxfjrs: String? = null,
    var yxfjr: String? = null, var yxfjrb: String? = null, var yxfjrs: String? = null,
    var qgjr: String? = null, var qgjrb: String? = null, var qgjrs: String? = null
) : Parcelable {

    /**
     * CREATOR is the static field the Android framework looks up by name to rebuild a BMBean from
     * a Parcel.
     */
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
                parcel.readString(),
                parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString()
            )

            // The framework uses this when it unparcels arrays; each slot starts as null, so the
            // element type is nullable.
            override fun newArray(size: Int): Array<BMBean?> = arrayOfNulls(size)
        }
    }

    /**
     * Writes the 17 single values first, then the ten limb triples, all in constructor order.
     * flags is not read because only strings are written.
     */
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
        out.writeString(type)
        // Each triple is written as base, then the "b" field, then the "s" field, matching the
        // grouped constructor parameters that the reader's triples fill.
        out.writeString(zsffm); out.writeString(zsffmb); out.writeString(zsffms)
        out.writeString(ysffm); out.writeString(ysffmb); out.writeString(ysffms)
        out.writeString(zxffm); out.writeString(zxffmb); out.writeString(zxffms)
        out.writeString(yxffm); out.writeString(yxffmb); out.writeString(yxffms)
        out.writeString(zbzf); out.writeString(zbzfb); out.writeString(zbzfs)
        out.writeString(zsfjr); out.writeString(zsfjrb); out.writeString(zsfjrs)
        out.writeString(ysfjr); out.writeString(ysfjrb); out.writeString(ysfjrs)
        out.writeString(zxfjr); out.writeString(zxfjrb); out.writeString(zxfjrs)
        out.writeString(yxfjr); out.writeString(yxfjrb); out.writeString(yxfjrs)
        out.writeString(qgjr); out.writeString(qgjrb); out.writeString(qgjrs)
    }

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0
}
