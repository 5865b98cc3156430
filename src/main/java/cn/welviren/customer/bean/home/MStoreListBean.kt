/*
 * Holds a store list row and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the five fields in the same order, and
 * CREATOR connects the two. flagEmpty tells a store row apart from a divider row, and getDistance
 * formats storeDistance for display.
 */
package cn.welviren.customer.bean.home

import android.os.Parcel
import android.os.Parcelable

import cn.welviren.customer.util.CSSCharTool

class MStoreListBean(
        val flagEmpty: Int,                      //默认0是自己 1是分隔条
        val storeName: String? = "",             //名字
        val storeAddress: String? = "",          //地址
        var storeDistance: Double? = 0.0,        //距离
        val storeId : Long ?= null                  //门店id
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null storeDistance is written as 0.0, so it is read back as 0.0 rather than null;
     * writeValue keeps a null storeId.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(flagEmpty)
        dest.writeString(storeName)
        dest.writeString(storeAddress)
        dest.writeDouble(storeDistance ?: 0.0)
        dest.writeValue(storeId)
    }

    /**
     * This reads the five values in write order; storeId is read back as a nullable value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readValue(Long::class.java.classLoader) as? Long) {
    }


    /**
     * Android looks up this companion by the name CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MStoreListBean> {
        override fun createFromParcel(parcel: Parcel): MStoreListBean {
            return MStoreListBean(parcel)
        }

        override fun newArray(size: Int): Array<MStoreListBean?> {
            return arrayOfNulls(size)
        }
    }

    fun getDistance(): String {
        // Divides the stored distance by 1000 and labels the result km, so 1500.0 becomes "1.5"
        // before CSSCharTool formats it.
        return "距您" + CSSCharTool.getParseDoublePrice(((storeDistance ?: 0.0) / 1000).toString()) + "km"
    }

}
