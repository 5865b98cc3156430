/*
 * Holds the details of a course package, builds the text shown for its remaining count, its
 * booking range and its booking limit, and writes itself to and from a Parcel by hand.
 * writeToParcel and Creator.createFromParcel must handle the fields in the same order. Strings are
 * written directly. Each nullable number is written as a presence int (0 or 1) followed by its
 * value when present. The range list is written as a flag, then its size, then each element. A
 * field added to one side but not the other shifts every read after it.
 */
package cn.welviren.customer.bean

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.ViewUtils

import java.util.Locale
import kotlinx.parcelize.parcelableCreator

/**
 * 课包详情
 */
data class PackLsnDetail(
    val id: String? = "",
    val coursePackageId: String? = "",
    val name: String? = "",
    val startTime: String? = "",
    val endTime: String? = "",
    val validDays: Int? = 0,
    val minPrice: Double? = 0.0,
    val salePrice: Double? = 0.0,
    val description: String? = "",
    val packageType: Int? = 0,
    val subscribeRange: Int? = 0,
    val subscribeNum: Int? = 0,
    val supportCourseNum: Int? = 0,
    val subscribeLimit: String? = "",
    val storeName: String? = "",
    val storeId: String? = "",
    val thumb: String? = "",
    val exerciseTypeName: String? = "",
    val deductNum: Int? = 0,
    val useNum: Int? = 0,
    val upperProdId: String? = "",

    val descImgs: List<String>? = null,
    val supportCourseList: List<PackLsnRangeBean>? = null,
) : Parcelable {

    //剩余次数 名称
    fun remainTypeName(c: Context): CharSequence {
        // A packageType of 1 returns a fixed plain label. Any other value, including null, builds
        // a styled count followed by a unit.
        return if (packageType != null && packageType == 1) {
            "不限次数"
        } else {
            SpannableStringBuilder().apply {
                // A null subscribeNum shows as 0. For example, a subscribeNum of 8 renders "8" at
                // 25sp with the din_bold_alternate font wrapped in CsSpanTypeface.
                val numSp = SpannableString("${subscribeNum ?: 0}").apply {
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 25.0f)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ResourcesCompat.getFont(c, R.font.din_bold_alternate).also {
                        setSpan(CsSpanTypeface("", it, ViewUtils.sp2px(c.resources, 25.0f)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                append(numSp)

                // The unit text comes from R.string.unit_times, sized at 12sp and bolded, so it
                // sits smaller than the number before it.
                val descSp = SpannableString(c.resources.getString(R.string.unit_times)).apply {
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12.0f)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                append(descSp)
            }
        }
    }

    //支持的预约范围
    fun obtainLsnRange(c: Context): String {
        return StringBuilder().apply {
            // A subscribeRange of 1 means the whole store is covered. Any other value shows the
            // count from supportCourseNum, with null shown as 0.
            if (subscribeRange != null && subscribeRange == 1) {
                append("支持预约门店下所有团操课程")
            } else {
                append("支持预约${supportCourseNum ?: 0}种团操课程")
            }
        }.toString()
    }


    //预约限制 次数
    fun obtainLimit(): String {
        // A null or empty limit yields an empty string. This check also lets subscribeLimit be
        // smart-cast to non-null below.
        if (subscribeLimit.isNullOrEmpty()) {
            return ""
        }
        return StringBuilder().apply {
            // A string without a dash yields an empty string. When a dash is present, split always
            // gives at least two parts, so this[1] exists, though it may be empty.
            if (subscribeLimit.contains("-")) {
                subscribeLimit.split("-").apply {
                    // The prefix is matched case-insensitively. For example, "w-3" gives "W" and
                    // appends the weekly text with 3. An unknown prefix appends nothing and
                    // returns "".
                    when (this[0].uppercase(Locale.getDefault())) {
                        "D" -> {
                            append("每天最多可约${this[1]}节")
                        }
                        "W" -> {
                            append("每周最多可约${this[1]}节")
                        }
                        "M" -> {
                            append("每月最多可约${this[1]}节")
                        }
                    }
                }
            }
        }.toString()
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    class Creator : Parcelable.Creator<PackLsnDetail> {
        override fun createFromParcel(parcel: Parcel): PackLsnDetail {
            return PackLsnDetail(
                id = parcel.readString(),
                coursePackageId = parcel.readString(),
                name = parcel.readString(),
                startTime = parcel.readString(),
                endTime = parcel.readString(),
                validDays = if (parcel.readInt() == 0) null else parcel.readInt(),
                minPrice = if (parcel.readInt() == 0) null else parcel.readDouble(),
                salePrice = if (parcel.readInt() == 0) null else parcel.readDouble(),
                description = parcel.readString(),
                packageType = if (parcel.readInt() == 0) null else parcel.readInt(),
                subscribeRange = if (parcel.readInt() == 0) null else parcel.readInt(),
                subscribeNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                supportCourseNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                subscribeLimit = parcel.readString(),
                storeName = parcel.readString(),
                storeId = parcel.readString(),
                thumb = parcel.readString(),
                exerciseTypeName = parcel.readString(),
                deductNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                useNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                upperProdId = parcel.readString(),
                descImgs = parcel.createStringArrayList(),
                supportCourseList = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    mutableListOf<PackLsnRangeBean>().apply {
                        for (i in 0 until size) {
                            // parcelableCreator finds PackLsnRangeBean's Parcelable creator. Each
                            // element therefore consumes exactly what
                            // PackLsnRangeBean.writeToParcel wrote for it.
                            add(parcelableCreator<PackLsnRangeBean>().createFromParcel(parcel))
                        }
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<PackLsnDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PackLsnDetail> = Creator()
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(coursePackageId)
        out.writeString(name)
        out.writeString(startTime)
        out.writeString(endTime)
        // Writes the presence flag that createFromParcel checks before reading the value. Writing
        // only the value would make null and 0 indistinguishable.
        if (validDays == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(validDays)
        }
        if (minPrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(minPrice)
        }
        if (salePrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(salePrice)
        }
        out.writeString(description)
        if (packageType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(packageType)
        }
        if (subscribeRange == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(subscribeRange)
        }
        if (subscribeNum == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(subscribeNum)
        }
        if (supportCourseNum == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(supportCourseNum)
        }
        out.writeString(subscribeLimit)
        out.writeString(storeName)
        out.writeString(storeId)
        out.writeString(thumb)
        out.writeString(exerciseTypeName)
        if (deductNum == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(deductNum)
        }
        if (useNum == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(useNum)
        }
        out.writeString(upperProdId)

        // writeStringList marks a null list so that createStringArrayList on the reading side
        // returns null again.
        out.writeStringList(descImgs)
        // The list is written as a flag, then its size, then each element in turn, so the reader
        // can loop size times with PackLsnRangeBean's creator.
        if (supportCourseList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(supportCourseList.size)
            supportCourseList.forEach {
                // Each element receives the same flags this call received.
                it.writeToParcel(out, flags)
            }
        }
    }


}
