/*
 * Pairs a long date with a nullable score string and serializes it through Android Parcels by
 * hand; writeToParcel and CREATOR must keep the same field order, date first, then score.
 */
package cn.welviren.customer.bean.data

import android.os.Parcel
import android.os.Parcelable

data class Score(
        var date: Long = 0,
        var score: String? = "0"
) : Parcelable
{
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeLong(date)
        dest.writeString(score)
    }

    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<Score> = object : Parcelable.Creator<Score>
        {
            override fun createFromParcel(source: Parcel): Score = Score(source.readLong(), source.readString())
            override fun newArray(size: Int): Array<Score?> = arrayOfNulls(size)
        }
    }
}
