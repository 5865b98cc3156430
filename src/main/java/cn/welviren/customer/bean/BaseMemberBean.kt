/*
 * Holds one member's data as parsed by Gson, where alternate keys let the group-member names fill
 * the same fields. It derives display values from the raw fields and implements Parcelable.
 * writeToParcel and the parcel constructor must handle the fields in the same order.
 */
package cn.welviren.customer.bean

import android.os.Parcel
import android.os.Parcelable

import cn.welviren.customer.widget.datepicker.CSDateUtils

import com.google.gson.annotations.SerializedName

class BaseMemberBean(
        @SerializedName(value = "name", alternate = ["groupMemberName"])
        val name: String? = "",
        @SerializedName(value = "memberAvatar", alternate = ["groupMemberAvatar"])
        val memberAvatar: String? = "",
        @SerializedName(value = "mobile", alternate = ["groupMemberPhone"])
        val mobile: String? = "",
        val sex: Int = 0,
        val memberId: Long,
        val arriveTime: Long
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong()) {
    }

    /**
     * Maps the sex code: 0 gives MALE, 1 gives FEMALE, and any other value falls back to DEF.
     */
    val sexDefault: SexDefaultBean get() =
            when (this.sex) {
                0 -> SexDefaultBean.MALE
                1 -> SexDefaultBean.FEMALE
                else -> SexDefaultBean.DEF
            }

    //返回签到时间字符串
    val arriveTimeS: String get() = "${CSDateUtils.format(this.arriveTime, "HH:mm")}到店"

    //手机号码模糊显示
    val subMobile: String get() {
        // The length check above 7 keeps the replace range valid, since start 3 is never after end
        // length-4; shorter or null numbers give an empty string.
        return if (mobile != null && mobile.isNotEmpty() && mobile.length > 7) {
            // Example: "13812345678" has length 11, so characters 3 to 6 are replaced, giving
            // "138****5678".
            mobile.replaceRange(3, mobile.length - 4, "****")
        } else {
            ""
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(memberAvatar)
        parcel.writeString(mobile)
        parcel.writeInt(sex)
        parcel.writeLong(memberId)
        parcel.writeLong(arriveTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds instances through this companion, which must be named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<BaseMemberBean> {
        override fun createFromParcel(parcel: Parcel): BaseMemberBean {
            return BaseMemberBean(parcel)
        }

        override fun newArray(size: Int): Array<BaseMemberBean?> {
            return arrayOfNulls(size)
        }
    }

}
