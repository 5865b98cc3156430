/*
 * Carries one body-measurement report entry through Android Parcels. writeToParcel writes the six
 * strings, then each list as a flag int (0 for null, 1 present), its size and each element's own
 * parcel data. Creator.createFromParcel reads them back in exactly that order, so any field that
 * is added or moved must change on both sides together.
 */
package cn.welviren.customer.bean.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户体测报告 - 一次体测明细数据
 */
data class UserBodyMeasureDetailDataBean(

        var synType: String? = "0",

        var url: String? = "",

        var date: String? = "",
        var score: String? = "0",
        var bodyId: String? = "0",
        var scanId: String? = "0",

        var scoreList: ArrayList<Score>? = null,
        var list: ArrayList<BMBean>? = null

) : Parcelable {

    class Creator : Parcelable.Creator<UserBodyMeasureDetailDataBean> {
        override fun newArray(size: Int): Array<UserBodyMeasureDetailDataBean?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): UserBodyMeasureDetailDataBean {
            val synType = parcel.readString()
            val url = parcel.readString()
            val date = parcel.readString()
            val score = parcel.readString()
            val bodyId = parcel.readString()
            val scanId = parcel.readString()
            // This is the present flag for scoreList; its size follows only when the flag is
            // nonzero.
            val readInt = parcel.readInt()

            var scoreList: ArrayList<Score>? = null
            if (readInt != 0) {
                scoreList = ArrayList()
                // The range end is read once before looping, so this consumes the size int and
                // then that many Score records.
                for (i in 0 until parcel.readInt()) {
                    val err = Score.CREATOR.createFromParcel(parcel)
                    scoreList.add(err)
                }
            }

            var list: ArrayList<BMBean>? = null
            if (parcel.readInt() != 0) {
                list = ArrayList()
                for (i in 0 until parcel.readInt()) {
                    val err = BMBean.CREATOR.createFromParcel(parcel)
                    list.add(err)
                }
            }
            // An empty list written with size 0 comes back as an empty list, while a null one
            // stays null.
            return UserBodyMeasureDetailDataBean(synType, url, date, score, bodyId, scanId, scoreList, list)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserBodyMeasureDetailDataBean> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(synType)
        writeString(url)
        writeString(date)
        writeString(score)
        writeString(bodyId)
        writeString(scanId)
        if (null == scoreList) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(scoreList!!.size)
            scoreList!!.forEach { it.writeToParcel(out, flags) }
        }
        if (null == list) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(list!!.size)
            list!!.forEach { it.writeToParcel(out, flags) }
        }
    }
}
