/*
 * Describes a locker area in a store and renders its starting price as a red, bold three-part
 * text: the "¥" sign, the parsed price, and a "起" suffix.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder

import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.util.CSSCharTool

class OtherLockerBean(var areaName : String? = "",
                      var price : String? = "0",
                      var areaId : String? = "",
                      var emptyFlag: Int? = 0,
                      var lockerId : String? = "",
                      var lockerNum : String? = "",
                      var storeName : String? = "",
                      var clubId : Long? = null,
                      var storeId : Long? = null) {
    val bottomPrice: SpannableStringBuilder? get() {
        val builder = SpannableBean()
        builder.thirdT = "起"
        builder.firstT = "¥"
        // A null price is replaced by "0.00" before parsing, and the constructor default is "0",
        // so the number part always has input.
        builder.secondT = CSSCharTool.getParseDoublePrice(price?:"0.00")
        builder.fTypeFace = Typeface.BOLD
        builder.sTypeFace = Typeface.BOLD
        builder.tTypeFace = Typeface.BOLD
        builder.firstColor = Color.parseColor("#F13C3B")
        builder.secondColor = Color.parseColor("#F13C3B")
        builder.thirdColor = Color.parseColor("#F13C3B")
        builder.firstSize = 12f
        builder.secondSize = 20f
        builder.thirdSize = 12f
        // Each read builds a new bean and a new SpannableStringBuilder, so callers may style the
        // result without affecting later reads.
        return CSSCharTool.getSP_3_Style(builder)
    }
}
