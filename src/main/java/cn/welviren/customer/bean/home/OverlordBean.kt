/*
 * Holds one experience card, with its club, store, validity in days, optional discount and value.
 * It formats that value as a "价值…元" label and can be sent through a Parcel. The parcel constructor
 * and writeToParcel must keep the same field order and types, or the fields read back shifted.
 */
package cn.welviren.customer.bean.home

import android.os.Parcel
import android.os.Parcelable

import cn.welviren.customer.util.CSSCharTool

public class OverlordBean(val isEmpty :Boolean = false,
                               val cardName : String? = "",//体验卡名称
                               val clubLogo : String? = "",// 俱乐部Logo
                               val clubName : String? = "",// 俱乐部名称
                               val day : Int = 0 ,// 有效期(天数)
                               val disc : String? = "" , //优惠(可为空)
                               val experienceCardId : Long = 0, // 体验卡id
                               val price : Double = 0.0, // 价值
                               val storeId : Long = 0, // 门店id
                               val storeName : String? = ""):Parcelable{
    /**
     * The price is turned into text and parsed by the tool. For example, a price of 99.0 gives
     * "价值" + parsed text + "元".
     */
    val price_2: String get() = "价值${CSSCharTool.getParseDoublePrice(price.toString())}元"

    constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readDouble(),
            parcel.readLong(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isEmpty) 1 else 0)
        parcel.writeString(cardName)
        parcel.writeString(clubLogo)
        parcel.writeString(clubName)
        parcel.writeInt(day)
        parcel.writeString(disc)
        parcel.writeLong(experienceCardId)
        parcel.writeDouble(price)
        parcel.writeLong(storeId)
        parcel.writeString(storeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OverlordBean> {
        override fun createFromParcel(parcel: Parcel): OverlordBean {
            return OverlordBean(parcel)
        }

        override fun newArray(size: Int): Array<OverlordBean?> {
            return arrayOfNulls(size)
        }
    }

}
