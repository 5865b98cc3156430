/*
 * Holds one lesson-and-coach record filled by Gson, where the leave start and end times also
 * accept the holidayStartTime and holidayEndTime keys. Read-only properties turn the raw fields
 * into display values: cancel-window text, a default avatar chosen by coach sex, a remaining-count
 * label, validity text, and styled spannables for the duration and a section title.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.datepicker.CSDateUtils

import com.google.gson.annotations.SerializedName

class LessonACoachBean(
        //课程图片
        var imageUrl: String? = "",
        //课程id
        var courseId: Long? = null,
        //上课id
        var upId: Long? = null,
        //课程名
        var courseName: String? = "",
        //课程图标
        var coursePic: String? = "",
        //教练头像
        var coachPic: String? = "",
        //教练姓名
        var coachName: String = "教练",
        //教练id
        var coachId: Long? = null,
        var otherCoach: Int? = 0,
        //课程时长
        var duration: Int? = 0,
        //可预约次数
        var frequency: Int? = 0,
        //赠送时长
        var give: Int? = 0,
        //取消时间
        var canelTime: Int? = 0,
        //有效期
        var vaild: String = "",
        //有效期剩余天数
        var vaildDay: Int = 0,
        //上课门店id
        var storeId: String = "",
        //上课门店
        var clubId: String = "",
        //上课门店名
        var storeName: String = "",
        //周末上课时间
        var weekend: String = "",
        //周一至周五上课时间
        var working: String = "",
        //教练性别 0-男 1-女
        var coachSex: Int = 0,
        //假期-上课开始时间
        @SerializedName(value = "leavingStartTime", alternate = ["holidayStartTime"])
        val leavingStartTime: String? = "",
        //假期-上课结束时间
        @SerializedName(value = "leavingEndTime", alternate = ["holidayEndTime"])
        val leavingEndTime: String? = "") {

    /**
     * Splits canelTime minutes into hours and remainder, with null treated as 0. For example, 90
     * gives "1小时30分钟", 120 gives "2小时" because the remainder part stays empty, and 45 gives
     * "45分钟".
     */
    val cancelTimeS: String get() {
        val ct = this.canelTime ?: 0
        val hour = ct / 60
        val minite = ct % 60
        var mS = ""
        minite.let {
            if (it > 0) {
                mS = "${minite}分钟"
            }
        }
        return if (ct >= 60) {
            "${hour}小时$mS"
        } else {
            "${ct}分钟"
        }
    }

    /**
     * Only 0 selects the male icon; every other value falls through to the female icon.
     */
    val coachSexDefaultCHeader: Int get() {
        return if (this.coachSex == 0) R.mipmap.icon_default_male else R.mipmap.icon_defualt_famale
    }

    val remindCNum: String get() = "可预约${this.frequency}节"

    /**
     * Reformats vaild through CSDateUtils with the yyyy年MM月dd日 and yyyy-MM-dd patterns.
     */
    val avalidTime: String get() = "有效期至:" + CSDateUtils.formatNormalDateWithPattern("yyyy年MM月dd日", vaild, "yyyy-MM-dd")

    /**
     * Two-part text: the duration number at size 20 and "分钟/节" at size 12, both in the same red,
     * combined by CSSCharTool.
     */
    val unitMinite: SpannableStringBuilder get() {
        val spb = SpannableBean()
        spb.firstT = "${duration}"
        spb.sTypeFace = 1
        spb.secondT = "分钟/节"
        spb.fTypeFace = 1
        spb.firstColor = Color.parseColor("#FFF13C3B")
        spb.secondColor = Color.parseColor("#FFF13C3B")
        spb.firstSize = 20f
        spb.secondSize = 12f
        return CSSCharTool.getSPDoubleStyle(spb)
    }

    //上课教练
    val coachSTitle: SpannableStringBuilder get() {
        // Converts 16dp to pixels through App.appContext, so this only works after the application
        // context is set.
        val spanB = SpannableStringBuilder()
        val spanST = SpannableString("上课教练")
        spanST.setSpan(ForegroundColorSpan(Color.parseColor("#FF0C0C0C")), 0, spanST.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spanST.setSpan(AbsoluteSizeSpan(CSSysUtil.dp2px(App.appContext, 16f)), 0, spanST.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spanB.append(spanST)
        return spanB
    }

}
