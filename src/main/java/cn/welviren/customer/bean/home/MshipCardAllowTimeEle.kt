/*
 * Holds a nullable list of text entries for each weekday and turns them into label and content
 * rows for display. obtainList pairs a fixed weekday label with content built by formatTxtLayout,
 * which joins a day's entries with full-width semicolons and breaks them into lines of span
 * entries. The helpers can wrap the text in spans from styleEleLeft and styleEleCont, which read
 * color resources and so need a Context. The object also passes through a Parcel, which writes and
 * reads the seven lists in the same Monday-to-Sunday order.
 */
package cn.welviren.customer.bean.home

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil

data class MshipCardAllowTimeEle
(
        /**
         * 周一
         */
        var Monday: List<String>? = null,
        /**
         * 周二
         */
        var Tuesday: List<String>? = null,
        /**
         * 周三
         */
        var Wednesday: List<String>? = null,
        /**
         * 周四
         */
        var Thursday: List<String>? = null,
        /**
         * 周五
         */
        var Friday: List<String>? = null,
        /**
         * 周六
         */
        var Saturday: List<String>? = null,
        /**
         * 周日
         */
        var Sunday: List<String>? = null) : Parcelable
{

    // Label style: bold, black, with 13f passed through CSSysUtil.sp2px as the pixel size of an
    // AbsoluteSizeSpan, and each span covering the whole text.
    private fun styleEleLeft(context: Context, target: String?): CharSequence
    {
        // A null target yields an empty SpannableString, so every span then covers zero
        // characters.
        val string = SpannableString(target ?: "")
        string.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 13f)), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.color_black, null)), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(StyleSpan(Typeface.BOLD), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return string
    }


    // Content style: same size as the label, grey and not bold.
    private fun styleEleCont(context: Context, target: String?): CharSequence
    {
        val string = SpannableString(target ?: "")
        string.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 13f)), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.grey_515151, null)), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return string
    }


    // Appends each entry followed by '；' and adds a line break after every span-th entry; span
    // must be above zero because it is the modulo divisor. With lastCharDel, the separator before
    // each break and after the last entry is dropped. Example: [A, B, C] with span 2 and
    // lastCharDel: A；B； loses its ； and gets \n, then C； loses its ； as the last entry, giving
    // A；B\nC. When the entry count is a multiple of span, the trailing break is removed after the
    // loop.
    private fun formatTxtLayout(context: Context, target: List<String>?, isNeedStyle: Boolean = true, span: Int = 2, lastCharDel: Boolean = false, needSpace: Boolean = false): CharSequence
    {
        if (target == null || target.isEmpty()) return ""
        val builder = SpannableStringBuilder()
        for ((i, s) in target.withIndex())
        {
            if (isNeedStyle)
            {
                builder.append(styleEleCont(context, "$s；"))
            } else builder.append("$s；")
            //是否删除最后一个字符（lastCharDel == true才去判断）是，判断SpannableStringBuilder内容是不是分隔符（如：“；”），是，则对最后一个字符删除
            if (lastCharDel && i == target.size - 1 && builder.lastIndexOf("；") == builder.length - 1)
            {
                builder.delete(builder.length - 1, builder.length)
            }
            //判断是否需要换行(利用每个位置的序号取余得到)
            if ((i + 1) % span == 0)
            {
                //如果需要删除最后一个字符(lastCharDel == true)时，去除换行前的“；‘字符。
                if (lastCharDel && builder.lastIndexOf("；") == builder.length - 1)
                {
                    builder.delete(builder.length - 1, builder.length)
                }
                // With needSpace, each new line starts with three ideographic spaces.
                if (needSpace) builder.append("\n　　　") else builder.append("\n")
            }
        }
        //判断最后一个字符是否为换行符，是，去除，不是，忽略
        if (needSpace)
        {
            // The break plus its indent is four characters, so a builder that ends in it finds
            // that match at length minus 4.
            if (builder.lastIndexOf("\n　　　") == builder.length - 4)
                builder.delete(builder.length - 4, builder.length)
        } else if (builder.lastIndexOf("\n") == builder.length - 1) builder.delete(builder.length - 1, builder.length)
        return builder
    }


    // Returns seven pairs, Monday first, each pairing a label with an empty string or the
    // formatted entries. isNeedStyle selects styled labels and content, and the other arguments go
    // straight to formatTxtLayout.
    fun obtainList(c: Context, isNeedStyle: Boolean = true, span: Int = 2, lastCharDel: Boolean = false, needSpace: Boolean = false): ArrayList<Pair<CharSequence, CharSequence>>
    {
        return arrayListOf(
                Pair(if (isNeedStyle) styleEleLeft(c, "周一：") else "周一：",
                        if (Monday.isNullOrEmpty()) "" else formatTxtLayout(c, Monday, isNeedStyle, span, lastCharDel, needSpace)),
                Pair(if (isNeedStyle) styleEleLeft(c, "周二：") else "周二：",
                        if (Tuesday.isNullOrEmpty()) "" else formatTxtLayout(c, Tuesday, isNeedStyle, span, lastCharDel, needSpace)),
                Pair(if (isNeedStyle) styleEleLeft(c, "周三：") else "周三：",
                        if (Wednesday.isNullOrEmpty()) "" else formatTxtLayout(c, Wednesday, isNeedStyle, span, lastCharDel, needSpace)),
                Pair(if (isNeedStyle) styleEleLeft(c, "周四：") else "周四：",
                        if (Thursday.isNullOrEmpty()) "" else formatTxtLayout(c, Thursday, isNeedStyle, span, lastCharDel, needSpace)),
                Pair(if (isNeedStyle) styleEleLeft(c, "周五：") else "周五：",
                        if (Friday.isNullOrEmpty()) "" else formatTxtLayout(c, Friday, isNeedStyle, span, lastCharDel, needSpace)),
                Pair(if (isNeedStyle) styleEleLeft(c, "周六：") else "周六：",
                        if (Saturday.isNullOrEmpty()) "" else formatTxtLayout(c, Saturday, isNeedStyle, span, lastCharDel, needSpace)),
                Pair(if (isNeedStyle) styleEleLeft(c, "周日：") else "周日：",
                        if (Sunday.isNullOrEmpty()) "" else formatTxtLayout(c, Sunday, isNeedStyle, span, lastCharDel, needSpace))
        )
    }

    override fun describeContents() = 0

    // Writes the lists in weekday order, and createFromParcel reads them back by position, so
    // adding or reordering a field must change both.
    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeStringList(Monday)
        parcel.writeStringList(Tuesday)
        parcel.writeStringList(Wednesday)
        parcel.writeStringList(Thursday)
        parcel.writeStringList(Friday)
        parcel.writeStringList(Saturday)
        parcel.writeStringList(Sunday)
    }

    companion object CREATOR : Parcelable.Creator<MshipCardAllowTimeEle>
    {
        /**
         * A list that writeStringList wrote as null comes back as null from createStringArrayList,
         * so days with no list stay null.
         */
        override fun createFromParcel(parcel: Parcel) = MshipCardAllowTimeEle(
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList()
        )

        /**
         * Builds the typed array that Parcelable needs for arrays of this class, with every slot
         * null.
         */
        override fun newArray(size: Int) = arrayOfNulls<MshipCardAllowTimeEle>(size)
    }
}
