/*
 * Holds one coach's profile as Gson reads it, where id, label and nickName also accept the
 * coachId, coachLabel and coachName keys. It turns the raw fields into display values: drawable
 * ids chosen by coachSex, picture URLs split from one comma string, a styled price, label text and
 * a fallback description. Parceling is written by hand, so writeToParcel and createFromParcel must
 * keep the same field order, and a new field must be added to both.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder

import cn.welviren.customer.R
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.util.CSSCharTool

import com.google.gson.annotations.SerializedName

/**
 * 教练
 */
data class CoachLessonBean constructor(
        val classCount: Int = 0,
        val coachPic: String? = "",
        val coachSex: Int = -1,
        val honor: String? = "",
        @SerializedName(value = "id", alternate = ["coachId"])
        val id: Long = 0,
        @SerializedName(value = "label", alternate = ["coachLabel"])
        val label: String? = "",
        val level: String? = "",
        @SerializedName(value = "nickName", alternate = ["coachName"])
        val nickName: String? = "",
        val pics: String? = "",
        val price: Double? = 0.0,
        val selfContent: String? = "",
        val emptyFlag: Int? = 0
) : Parcelable {

    /**
     * Only 1 selects the female icon, so the default -1 or any other value gets the male icon.
     */
    val coachSexIcon: Int get() {
        return if (coachSex == 1) {
            R.mipmap.icon_sex_famale
        } else {
            R.mipmap.icon_sex_male
        }
    }

    /**
     * Here only 0 selects the male image, so -1 or any other value yields the female image, the
     * opposite fallback to coachSexIcon.
     */
    val coachSexDefaultHeader: Int get() {
        return if (coachSex == 0) {
            R.mipmap.icon_male_default_r
        } else {
            R.mipmap.icon_female_default_r
        }
    }

    /**
     * Same 0-means-male rule as coachSexDefaultHeader.
     */
    val coachSexDefaultHeaderTopCorner: Int get() {
        return if (coachSex == 0) {
            R.mipmap.icon_male_default_r1
        } else {
            R.mipmap.icon_female_default_r1
        }
    }

    val coachSexDefaultCHeader: Int get() {
        return if (coachSex == 0) {
            R.mipmap.icon_default_male
        } else {
            R.mipmap.icon_defualt_famale
        }
    }

    /**
     * A null or empty pics string gives a new empty list; otherwise the string is split on commas
     * and each part is trimmed, e.g. "a.jpg, b.jpg" gives ["a.jpg", "b.jpg"] and "a,,b" keeps an
     * empty middle entry.
     */
    @Suppress("UNCHECKED_CAST")
    val coachPics: ArrayList<String> get() {
        return if (pics.isNullOrEmpty()) {
            arrayListOf()
        } else {
            pics!!.split(",")
                    .map { it.trim() } as ArrayList<String>
        }
    }

    /**
     * Builds three spans joined by getSP_3_Style: the formatted price in bold red at size 20, then
     * "元起" in bold red and "/节" in grey, both at size 12; a null price is formatted as 0.0.
     */
    val bottomPrice: SpannableStringBuilder get() {
        val ssb = SpannableBean()
        ssb.firstT = CSSCharTool.getParseDoublePrice("${(price ?: 0.0)}").toString()
        ssb.fTypeFace = Typeface.BOLD
        ssb.sTypeFace = Typeface.BOLD
        ssb.tTypeFace = Typeface.BOLD
        ssb.secondT = "元起"
        ssb.thirdT = "/节"
        ssb.firstColor = Color.parseColor("#F13C3B")
        ssb.secondColor = Color.parseColor("#F13C3B")
        ssb.thirdColor = Color.parseColor("#999999")
        ssb.firstSize = 20f
        ssb.secondSize = 12f
        ssb.thirdSize = 12f
        return CSSCharTool.getSP_3_Style(ssb)
    }

    /**
     * The tag shows only when level is neither null nor empty.
     */
    fun coachTagIsVisible(): Boolean {
        return !(level.isNullOrEmpty())
    }

    /**
     * Each comma becomes a spaced bar, e.g. "A,B" gives "A | B"; null or empty gives "".
     */
    val labels: String get() {
        return if (label.isNullOrEmpty()) {
            ""
        } else {
            label!!.replace(",", " | ")
        }
    }

    val cumulativeCount: String get() {
        return "累计上课${classCount}节"
    }

    /**
     * Both branches give a non-null value, so the !! below cannot throw.
     */
    fun selfDesc(): CharSequence {
        val d =
                if (selfContent.isNullOrEmpty())
                    "教练信息完善中~"
                else
                    selfContent
        return d!!
    }

    /**
     * Write order must match the constructor-argument order read in createFromParcel, field for
     * field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(classCount)
        parcel.writeString(coachPic)
        parcel.writeInt(coachSex)
        parcel.writeString(honor)
        parcel.writeLong(id)
        parcel.writeString(label)
        parcel.writeString(level)
        parcel.writeString(nickName)
        parcel.writeString(pics)
        // nullable values are written as a presence flag followed by the value
        if (price == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(price)
        }
        parcel.writeString(selfContent)
        if (emptyFlag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(emptyFlag)
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoachLessonBean> {
        /**
         * Reads in the order written; for price and emptyFlag a flag of 0 gives null, otherwise
         * the value follows, e.g. price 12.5 is written as 1 then 12.5.
         */
        override fun createFromParcel(parcel: Parcel) = CoachLessonBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
        )

        /**
         * Gives a null-filled array of the requested size for parceled arrays.
         */
        override fun newArray(size: Int): Array<CoachLessonBean?> {
            return arrayOfNulls(size)
        }
    }
}
