/*
 * Carries one day's shareable exercise summary as twelve nullable strings plus an optional list of
 * coach entries, and passes it between Android components as a Parcelable. The secondary
 * constructor rebuilds it by reading fields in exactly the order writeToParcel writes them, and
 * CREATOR delegates to that constructor, so any added or reordered field must change in both
 * places.
 */
package cn.welviren.customer.bean.data

import android.os.Parcel
import android.os.Parcelable

import cn.welviren.customer.bean.Simple2StrParcelBean

data class ShareDataDailyBean
(
        var sdate: String? = "",
        var sclazzCount: String? = "0",
        var sclazzCountCoach: String? = "0",
        var scalorie: String? = "0",
        var sworkoutTimes: String? = "0",
        var stotalSportTime: String? = "0",
        var stotalDistanceCount: String? = "0",
        var snoyxTotalWeight: String? = "0",
        var snoyxTotalCount: String? = "0",
        var snoyxMaxWeight: String? = "0",
        var soyxClazzName: String? = "",
        var stuankeInClazz: String? = "0",
        var scoachsList: ArrayList<Simple2StrParcelBean>? = null
) : Parcelable
{
    // Each readString here may yield null, which the nullable properties accept.
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            ArrayList<Simple2StrParcelBean>().apply {
                // readList appends into this fresh list, so a null scoachsList written by
                // writeList comes back as an empty list, not null.
                source.readList(this, Simple2StrParcelBean::class.java.classLoader)
            })

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(sdate)
        dest.writeString(sclazzCount)
        dest.writeString(sclazzCountCoach)
        dest.writeString(scalorie)
        dest.writeString(sworkoutTimes)
        dest.writeString(stotalSportTime)
        dest.writeString(stotalDistanceCount)
        dest.writeString(snoyxTotalWeight)
        dest.writeString(snoyxTotalCount)
        dest.writeString(snoyxMaxWeight)
        dest.writeString(soyxClazzName)
        dest.writeString(stuankeInClazz)
        // Written last because the constructor reads the list only after all twelve strings.
        dest.writeList(scoachsList)
    }

    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareDataDailyBean> = object : Parcelable.Creator<ShareDataDailyBean>
        {
            override fun createFromParcel(source: Parcel): ShareDataDailyBean = ShareDataDailyBean(source)
            override fun newArray(size: Int): Array<ShareDataDailyBean?> = arrayOfNulls(size)
        }
    }
}
