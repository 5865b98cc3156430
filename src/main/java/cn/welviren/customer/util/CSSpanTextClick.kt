/*
 * Base for clickable text spans whose subclasses supply onClick; at each draw it applies the
 * underline, colour and bold choice fixed when the span was built, on top of the parent's link
 * styling.
 */
package cn.welviren.customer.util

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class CSSpanTextClick : ClickableSpan {

    private val txtColor: Int
    private var isBold: Boolean = true
    private val isNeedUnderLine: Boolean

    constructor() : super() {
        txtColor = 0
        isBold = true
        isNeedUnderLine = false
    }

    constructor(txtColor: Int = 0, isBold: Boolean = true, isNeedUnderLine: Boolean = false) : super() {
        this.isBold = isBold
        this.txtColor = txtColor
        this.isNeedUnderLine = isNeedUnderLine
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = isNeedUnderLine
        // Zero keeps the colour the parent just set from the paint's link colour, so only a
        // non-zero value overrides it.
        if (txtColor != 0) {
            ds.color = txtColor
        }
        ds.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

}
