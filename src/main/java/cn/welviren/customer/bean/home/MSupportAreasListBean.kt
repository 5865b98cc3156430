/*
 * Holds a store name with its supported areas, as a Parcelable. Fields are written and read in the
 * same order through writeInt, writeString and writeList.
 */
package cn.welviren.customer.bean.home

import android.os.Parcel
import android.os.Parcelable

class MSupportAreasListBean(
        val flagEmpty: Int, //默认0是自己 1是分隔条
        val storeName: String? = "",//名字
        val areas: List<String>?

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(flagEmpty)
        dest.writeString(storeName)
        dest.writeList(areas)
    }

    /**
     * readList fills a new ArrayList, so a null areas list written as -1 is read back as an empty
     * list.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            ArrayList<String>().apply { parcel.readList(this, String::class.java.classLoader) }

    )
    /**
     * Android finds this Parcelable factory by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<MSupportAreasListBean> {
        override fun createFromParcel(parcel: Parcel): MSupportAreasListBean {
            return MSupportAreasListBean(parcel)
        }

        override fun newArray(size: Int): Array<MSupportAreasListBean?> {
            return arrayOfNulls(size)
        }
    }
}
