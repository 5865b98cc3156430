/*
 * Builds styled text for an in-store headcount panel from male and total counts. Each getter fills
 * a SpannableBean with two text parts, their colors and sizes and a bold first part, then passes
 * it to CSSCharTool.getSPDoubleStyle. Both percentage getters derive from getMaleP, and the female
 * share is computed as 100 minus the male share.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder

import cn.welviren.customer.bean.BaseMemberBean
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.util.CSSCharTool

import java.util.ArrayList

class MainSOnlineBean(val male: Int? = 0, val female: Int? = 0, val count: Int? = 0, val memberInfoList: ArrayList<BaseMemberBean> = arrayListOf()) {

    val currentP: SpannableStringBuilder
        get() {
            val bean = SpannableBean()
            bean.firstT = (count ?: 0).toString()
            bean.fTypeFace = Typeface.BOLD
            bean.secondT = "人"
            bean.firstColor = Color.parseColor("#FFFFFFFF")
            bean.secondColor = Color.parseColor("#FFFFFFFF")
            bean.firstSize = 45f
            bean.secondSize = 14f
            return CSSCharTool.getSPDoubleStyle(bean)
        }

    val currentPMale: SpannableStringBuilder
        get() {
            val bean = SpannableBean()
            bean.firstT = "${getMaleP()}%\n"
            bean.fTypeFace = Typeface.BOLD
            bean.secondT = "在店男性比例"
            bean.firstColor = Color.parseColor("#FF549AFF")
            bean.secondColor = Color.parseColor("#FF999999")
            bean.firstSize = 20f
            bean.secondSize = 11f
            return CSSCharTool.getSPDoubleStyle(bean)
        }

    val currentPFemale: SpannableStringBuilder
        get() {
            val bean = SpannableBean()
            // Taking the remainder of 100 means the female figure gets what truncation drops: a
            // male share of 42 gives 58.
            bean.firstT = "${100 - getMaleP()}%\n"
            bean.fTypeFace = Typeface.BOLD
            bean.secondT = "在店女性比例"
            bean.firstColor = Color.parseColor("#FFF67071")
            bean.secondColor = Color.parseColor("#FF999999")
            bean.firstSize = 20f
            bean.secondSize = 11f
            return CSSCharTool.getSPDoubleStyle(bean)
        }

    fun getMaleP(): Int {
        // A null male counts as 0 and a null count as 1; the float result is truncated, e.g. male
        // 3 and count 7 give 42.857, so 42.
        return (100f * (male ?: 0) / (count ?: 1)).toInt()
    }
}
