/*
 * Holds one course-range entry of a lesson package as a parcelable data class and turns its
 * nullable fields into display text. The title and info methods fall back to empty text when a
 * field is null, and obtainFinalCount builds a styled count whose wording depends on the package
 * kind the caller passes in.
 */
package cn.welviren.customer.bean

import android.content.Context
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import kotlinx.parcelize.Parcelize

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil

/**
 * 课程范围
 */
@Parcelize
data class PackLsnRangeBean(
        val flagEmpty:Int? = null,
        val thumb:String? = null,
        val name:String? = null,
        val exerciseTypeName:String? = null,
        val deductNum:Int? = null,
        val useNum:Int? = null,
        val id:String? = null,
        val courseTemplateId:String? = null,
        val coursePackageId:String? = null
) : Parcelable {

    fun obtainTitle(): CharSequence = name ?: ""

    fun obtainInfo(c: Context): CharSequence {
        return StringBuilder()
                .append(c.resources.getString(R.string.packlsn_course_info_range_course_type))
                .append(":")
                .append(exerciseTypeName ?: "")
    }

    /**
     * Only times packages get text: packType 1 shows useNum as an included total, any other
     * packType shows deductNum per lesson, and a null number becomes "0".
     */
    fun obtainFinalCount(c: Context,packType:Int,isTimesPack:Boolean): CharSequence{
        val spanx = SpannableStringBuilder()
        val unit = c.resources.getString(R.string.unit_times)
        when(isTimesPack){
            true->{
                if(packType == 1 ){      //显示包含*次
                    val prefix = "包含"
                    val str = useNum?.toString() ?: "0"
                    spanx.append(prefix)
                    // The size span covers the whole number string, so useNum 12 renders as "包含",
                    // a 20sp "12", then the times unit.
                    spanx.append(SpannableString(str).also { span-> span.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c,20f)),0,str.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) })
                    spanx.append(SpannableString(unit))
                }else{                  //显示每节扣除*次
                    val prefix = c.resources.getString(R.string.packlsn_course_info_range_course_type_times)
                    val str = deductNum?.toString() ?: "0"
                    spanx.append(SpannableString(prefix))
                    spanx.append(SpannableString(str).also { span-> span.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c,20f)),0,str.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) })
                    // Appends the times unit, a slash and the lesson unit, giving a per-lesson
                    // rate after the number.
                    spanx.append(SpannableString("$unit/${c.resources.getString(R.string.unit_lesson)}"))
                }

            }

            // Non-times packages add nothing, so the caller gets an empty builder.
            false->{}
        }
        return spanx
    }

}
