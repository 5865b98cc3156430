/*
 * Describes a membership card whose display values derive from its fields: storeNum above one
 * marks a multi-store card, switching the count label, type name and background together. The
 * price is rendered as a styled yen string, with the symbol and digits at different sizes in the
 * same red.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color

import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSCharTool

class MineLessonBean(
    var flagEmpty: Int = 0,
    var name: String? = "",
    var id: String? = "",
    var description: String? = "",
    var startDate: String? = "",
    var endDate: String? = "",
    var type: String? = "",
    var validity: Int? = 0,
    var vacation: Int? = 0,
    var price: Double? = 0.0,
    var storeNum: Int?=0
) {

    /**
     * storeNum must be non-null here; 3 gives a multi-store card labelled 3店通卡, while 1 or 0 gives
     * a regular card.
     */
    fun isTD() :Boolean = storeNum!! >1

    fun getTDNumName() = if (isTD()) "${storeNum}店通卡" else ""

    fun getCardType() = if (isTD()) "通店卡" else "常规卡"

    fun getVacation_2() = "请假天数：${vacation}"

    val validDays get() = "${validity}天有效期 | 立即生效"

    val price_2 get() = CSSCharTool.getSPDoubleStyle(App.appContext, "\u00a5", CSSCharTool.getParseDoublePrice(price.toString())!!, 13f, 20f, Color.parseColor("#F13C3B"), Color.parseColor("#F13C3B"))!!

    val cardBg get() = if (isTD()) R.mipmap.icon_place_holder_tongdian_bg else R.mipmap.icon_place_holder_dandian_bg
}
