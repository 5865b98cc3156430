/*
 * Holds one locker price option and turns it into display text: a red, bold price with a currency
 * sign, and a validity line in days.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder

import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.util.CSSCharTool

class OLockerPriceBean(var priceName : String? = "",//季度
                       var validDay : Int? = 0,//有效期（天）
                       var price : String? = "",//价格
                       var priceId : Long? = null) {
    val price_2: SpannableStringBuilder? get() {
        val bean = SpannableBean()
        bean.firstT = "¥"
        // A null price is sent to the parser as "0.00", so the getter never passes null into the
        // tool.
        bean.secondT = CSSCharTool.getParseDoublePrice(price?:"0.00")
        bean.fTypeFace = Typeface.BOLD
        bean.sTypeFace = Typeface.BOLD
        bean.firstColor = Color.parseColor("#F13C3B")
        bean.secondColor = Color.parseColor("#F13C3B")
        bean.firstSize = 14f
        bean.secondSize = 18f
        // The styled text is built fresh from a new SpannableBean on every read, so nothing is
        // cached between calls.
        return CSSCharTool.getSPDoubleStyle(bean)
    }

    /**
     * A null validDay shows as 0; for example, validDay 30 gives "有效期:30天".
     */
    val avalid: String get() = "有效期:${validDay?:0}天"
}
