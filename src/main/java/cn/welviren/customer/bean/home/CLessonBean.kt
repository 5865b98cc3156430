/*
 * Holds one course record that Gson decodes from JSON, where pic is filled from either "pic" or
 * "coursePic". It derives display values from that record: plain strings, styled
 * SpannableStringBuilder texts and a label/color/drawable triple. Each styled text is built by
 * filling a SpannableBean and passing it to CSSCharTool. Every derived value is recomputed on each
 * read from the current fields, so a change to a var field shows up on the next read. The styled
 * getters substitute 0 for null numbers.
 */
package cn.welviren.customer.bean.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import cn.welviren.customer.R
import cn.welviren.customer.bean.SexDefaultBean
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.widget.datepicker.CSDateUtils
import com.google.gson.annotations.SerializedName

/**
 * 课程详情-健身房课程/私教课程
 */
class CLessonBean(
    val courseName: String? = "",   //课程名称
    val price: Double? = 0.0,    //课程基价
    @SerializedName(value = "pic", alternate = ["coursePic"])
    val pic: String? = "",   //图片
    val upId: String?,
    val courseTime: Int? = 0,    //时长
    val calorie: Int? = 0,   //热量
    val courseValid: Int? = 0,   //有效期
    val samePriceCoach: Int?,  //是否是同等价格教练
    val effect: String? = "",   //功能描述
    val description: String? = "",   //描述

    /*以上字段 课程推荐/详情 一致(私教课程 courseValid 为 有效期【天】*开课数
    * -----------------------------------*/
    val storeId: String? = null,
    val courseId: String? = null,
    val courseDetail: String? = "",  //健身房详情的时候使用
    val coachName: String? = "",   //课程详情(健身房)
    val coachPic: String? = "",

    val storeName: String? = "",    //门店名称
    val address: String? = "",    //门店地址
    val priceId: String? = null,

    val startNum: Int? = 0,
    val coachSex: Int? = 0,  //0 男，1 女，-1 其他

    var clubId: String? = "",  //店id
    var privateCourseType: Int? = 0,  //私教课是几对几
    var supportStoreIdsMember: String? = null,  //支持门店的id
    var courseType:Int? = 0, //1健身房课程  2私教课
) {

    /**
     * Picks the default avatar by coachSex: 0 gives the male one, 1 the female one, and null, -1
     * or any other value falls to the default.
     */
    val coachDefaultHeader: Int get() {
        return when (coachSex) {
            0 -> SexDefaultBean.MALE.avatar
            1 -> SexDefaultBean.FEMALE.avatar
            else -> SexDefaultBean.DEF.avatar
        }
    }

    fun isMoreCoach(): Boolean {
        // Parsed as (samePriceCoach ?: 0) == 1 because the elvis operator binds tighter than ==,
        // so null counts as 0 and only exactly 1 returns true.
        return samePriceCoach ?: 0 == 1
    }

    val validDays: String get() {
        // Total validity is the per-course days times startNum; for example courseValid 30 and
        // startNum 4 give "120天", and a null in either factor gives "0天".
        return "${(courseValid ?: 0) * (startNum ?: 0)}天"
    }

    fun getValidDates(valid: Int = 0): String {
        // Joins today's date and a second date with "-"; the second call receives valid days
        // converted to milliseconds at 86,400,000 per day, so the default 0 passes no offset.
        return "${CSDateUtils.now("yyyy.MM.dd")}" +
                "-" +
                "${CSDateUtils.now("yyyy.MM.dd", valid * 86400000L)}"
    }

    val kcalS: SpannableStringBuilder get() {
        val bean = SpannableBean().apply {
            // The trailing newline puts the grey caption on its own line under the bold figure,
            // which is drawn at size 17 against the caption's 11.
            firstT = "${calorie ?: 0}kcal\n"
            fTypeFace = Typeface.BOLD
            secondT = "热量消耗"
            firstColor = Color.parseColor("#0c0c0c")
            secondColor = Color.parseColor("#999999")
            firstSize = 17f
            secondSize = 11f
        }
        return CSSCharTool.getSPDoubleStyle(bean)
    }

    val durationDS: SpannableStringBuilder get() {
        val bean = SpannableBean().apply {
            firstT = "${courseTime ?: 0}分钟\n"
            fTypeFace = Typeface.BOLD
            secondT = "单节时长"
            firstColor = Color.parseColor("#0c0c0c")
            secondColor = Color.parseColor("#999999")
            firstSize = 17f
            secondSize = 11f
        }
        return CSSCharTool.getSPDoubleStyle(bean)
    }

    /**
     * Shows the single-session courseValid, unlike validDays, which multiplies it by startNum.
     */
    val validDayS: SpannableStringBuilder get() {
        val bean = SpannableBean().apply {
            firstT = "${courseValid ?: 0}天\n"
            fTypeFace = Typeface.BOLD
            secondT = "单节有效期"
            firstColor = Color.parseColor("#0c0c0c")
            secondColor = Color.parseColor("#999999")
            firstSize = 17f
            secondSize = 11f
        }
        return CSSCharTool.getSPDoubleStyle(bean)
    }

    val coachS: String get() {
        return "上课教练: $coachName"
    }

    /**
     * Splits courseDetail on commas and trims each piece, so "a.jpg, b.jpg" gives [a.jpg, b.jpg].
     * A value without a comma becomes a one-item list as is, and null or empty gives an empty
     * list.
     */
    val coachPics: ArrayList<String> get() {
        //courseDetail 可能此字段存储了多张教练图片，可能一张可能多张或者空
        if (courseDetail == null || courseDetail.isEmpty()) {
            return arrayListOf()
        }
        if (courseDetail.contains(",")) {
            val array = courseDetail.split(",")
            val arr = ArrayList<String>()
            array.forEach { arr.add(it.trim()) }
            return arr
        } else {
            return arrayListOf(courseDetail)
        }
    }

    fun getDurationS() = "单节时长：${courseTime}分钟"

    val durationSS get() = "${courseTime}分钟"

    fun getBottomPrice(): SpannableStringBuilder {
        val bean = SpannableBean().apply {
            // price ?: 0 yields a Double or the Int 0, so a null price reaches getParseDoublePrice
            // as "0" and a set price as its Double text.
            secondT = CSSCharTool.getParseDoublePrice((price ?: 0).toString()).toString()
            sTypeFace = Typeface.BOLD
            fTypeFace = Typeface.BOLD
            tTypeFace = Typeface.BOLD
            // The three parts read "¥", the formatted price and "/节", all bold and red, with the
            // number larger at 20.
            firstT = "¥"
            thirdT = "/节"
            firstColor = Color.parseColor("#F13C3B")
            secondColor = Color.parseColor("#F13C3B")
            thirdColor = Color.parseColor("#F13C3B")
            firstSize = 12f
            secondSize = 20f
            thirdSize = 12f
        }
        return CSSCharTool.getSP_3_Style(bean)
    }

    /**
     * Same three-part layout, but the number comes first, followed by "元", and the "/节" suffix is
     * grey instead of red.
     */
    val detailBottomPrice: SpannableStringBuilder get() {
        val bean = SpannableBean().apply {
            firstT = CSSCharTool.getParseDoublePrice((price ?: 0).toString()).toString()
            fTypeFace = Typeface.BOLD
            sTypeFace = Typeface.BOLD
            tTypeFace = Typeface.BOLD
            secondT = "元"
            thirdT = "/节"
            firstColor = Color.parseColor("#F13C3B")
            secondColor = Color.parseColor("#F13C3B")
            thirdColor = Color.parseColor("#999999")
            firstSize = 20f
            secondSize = 12f
            thirdSize = 12f
        }
        return CSSCharTool.getSP_3_Style(bean)
    }

    val orderUnitPrice: SpannableStringBuilder get() {
        val bean = SpannableBean().apply {
            // Two-part variant: the currency sign and the number share the first bold red part,
            // and "/节" is the grey second part.
            firstT = "¥${CSSCharTool.getParseDoublePrice((price ?: 0).toString())}"
            fTypeFace = Typeface.BOLD
            sTypeFace = Typeface.BOLD
            secondT = "/节"
            firstColor = Color.parseColor("#F13C3B")
            secondColor = Color.parseColor("#999999")
            firstSize = 20f
            secondSize = 12f
        }
        return CSSCharTool.getSPDoubleStyle(bean)
    }


    /**
     * Returns the label text, text color and background drawable id. privateCourseType 2 selects
     * the multi set, while any other value, including null and 0, selects the single set. The
     * lsnType SWIMCOACH check, done by identity, only switches which string resources are read.
     */
    fun tripleCourseMultiTypeInfo(c: Context, lsnType: LsnType): Triple<String, Int, Int> {
        val res = c.resources
        val typeTxt: String
        val color: Int
        val drawable: Int
        if (privateCourseType == 2) {
            val typeId =
                if (lsnType === LsnType.SWIMCOACH) R.string.main_swimlesson_multi_coach_type_multi else R.string.main_lesson_multi_coach_type_multi
            typeTxt = res.getString(typeId)
            color = Color.parseColor("#F67071")
            drawable = R.drawable.shape_course_count_type_multi
        } else {
            val typeId =
                if (lsnType === LsnType.SWIMCOACH) R.string.main_swimlesson_multi_coach_type_single else R.string.main_lesson_multi_coach_type_single
            typeTxt = res.getString(typeId)
            color = Color.parseColor("#FF9D01")
            drawable = R.drawable.shape_course_count_type_single
        }
        return Triple(typeTxt, color, drawable)
    }

    fun courseReserveType(): String {
        // Uses the same privateCourseType == 2 split: 2 means booking through store staff, and any
        // other value means members book themselves in the app.
        return if (privateCourseType == 2) {
            "会员需联系门店工作人员进行预约"
        } else {
            "支持会员在App自主预约"
        }
    }

}
