/*
 * Models one group-class course package as a Parcelable data class and turns its fields into
 * display text for a list or detail view. obtainTitle, obtainInfo and obtainPrice read only the
 * bean's fields and build CharSequences, with the price using spans for size and colour.
 * writeToParcel and CREATOR move the fields through a Parcel in declaration order. Each nullable
 * number is preceded by a 0/1 presence flag, so the write side and the read side must stay in
 * exact step.
 */
package cn.welviren.customer.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil

/**
 * Every field is a mutable var with a default, so an empty bean can be built with no arguments. A
 * field added here must be written and read at the same position in both parcel methods.
 */
data class PackGroupLessonBean(
    var flagEmpty: Int = 0,
    var id: String? = "",
    var coursePackageId: String? = "",
    var salePrice: Double? = 0.0,
    var name: String? = ""     ,
    var thumb: String? = ""    ,
    var validDays: Int? = 0    ,
    var packageType: Int? = 0   // 套餐类型 1：按购买日期限制区间可预约时间段，2：按购买数量可预约课程次数
    ,
    var supportCourseNum: Int?  = 0,//支持团操课程数量
    var subscribeRange: Int?  = 0   // 预约范围 1 门店下所有团操课程，2 指定团操课程
    ,
    var subscribeNum: Int? = 0
    ,
    var clubId: String? = ""    ,
    var storeId: String? = ""   ,
    var storeName: String? = "" ,
    var tempNum: Int? = 0 ,
):Parcelable  {

    fun obtainTitle(): CharSequence {
        // A null name yields an empty title rather than a null.
        return name ?: ""
    }

    fun obtainInfo(c: Context): CharSequence {
        val info = SpannableStringBuilder()
        // Only subscribeRange == 1 gives the all-courses text; null, 2 or any other value shows
        // the count, e.g. supportCourseNum 5 gives "支持预约5种团操课程", and a null count shows 0.
        if (subscribeRange == null || subscribeRange != 1) {
            info.append("支持预约${supportCourseNum ?: 0}种团操课程")
        } else {
            info.append("支持预约门店下所有团操课程")
        }
        return info
    }

    fun obtainPrice(c: Context): CharSequence {
        val price = SpannableStringBuilder()
        //¥符号
        val mark = SpannableString("¥")
        // The currency sign and the suffix use the 10 size, the price the 20 size, so the number
        // stands out between them.
        mark.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 10f)), 0, mark.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        price.append(mark)
        //价格
        val realPrice = SpannableString(CSSysUtil.formatNum(salePrice ?: 0.0,0,false,true))
        realPrice.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 20f)), 0, realPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        price.append(realPrice)
        //起/7次
        val subNum = if (packageType != null && packageType == 1) {
            validDays ?: 0
        } else subscribeNum ?: 0
        // The unit test mirrors the count choice above, so a null packageType pairs subscribeNum
        // with 次.
        val typeInfo = SpannableString("起/$subNum${if (packageType == null || packageType != 1) "次" else "天"}")
        typeInfo.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 10f)), 0, typeInfo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        typeInfo.setSpan(ForegroundColorSpan(
                ResourcesCompat.getColor(c.resources, R.color.grey_555555, null)),
                0, typeInfo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        price.append(typeInfo)
        return price
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(flagEmpty)
        parcel.writeString(id)
        parcel.writeString(coursePackageId)
        // Writes 0 for null, or 1 followed by the value, so the reader can rebuild null without a
        // sentinel number.
        if (salePrice == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(salePrice!!)
        }
        parcel.writeString(name)
        parcel.writeString(thumb)
        if (validDays == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(validDays!!)
        }
        if (packageType == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(packageType!!)
        }
        if (supportCourseNum == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(supportCourseNum!!)
        }
        if (subscribeRange == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(subscribeRange!!)
        }
        if (subscribeNum == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(subscribeNum!!)
        }
        parcel.writeString(clubId)
        parcel.writeString(storeId)
        parcel.writeString(storeName)
        if (tempNum == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(tempNum!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PackGroupLessonBean> {
            // Kotlin evaluates the arguments left to right, so each readInt flag is consumed just
            // before its value, matching the write order field by field.
            override fun createFromParcel(parcel: Parcel): PackGroupLessonBean {
                return PackGroupLessonBean(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            // Returns an array of nulls of the requested size for the Parcelable framework to
            // fill.
            override fun newArray(size: Int): Array<PackGroupLessonBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
