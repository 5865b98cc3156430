/*
 * Adds an optional preset style to AppCompatTextView. A style attribute value of 1 applies a
 * background drawable, centred white 18sp text, and any other value leaves the view plain.
 * stylePrimaryColorButton applies the same look in code and returns the view for chaining.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.welviren.customer.R

class CSTextView
    (
        context: Context,
        attr: AttributeSet?= null
    )
    : AppCompatTextView(context, attr)
{



    private var TYPE_STYLE_DEF = 0
    private val TYPE_STYLE_PRIMARY = 1

    init {
        val array = context.obtainStyledAttributes(attr, R.styleable.CSTextView)
        val typeStyle = array.getInt(0, TYPE_STYLE_DEF)
        array.recycle()

        when (typeStyle) {
            TYPE_STYLE_DEF -> { }

            TYPE_STYLE_PRIMARY -> {
                setBackgroundResource(R.drawable.shape_corner4_solid_1cae74)
                textSize = 18f
                setTextColor(ContextCompat.getColor(context, R.color.color_white))
                this@CSTextView.gravity = Gravity.CENTER
            }
        }

        // A highlight colour of 0 is fully transparent, so selected text gets no highlight tint.
        setHighlightColor(0)

    }

    // bgResId lets callers swap the background while keeping the preset's text size, colour and
    // centring.
    fun stylePrimaryColorButton(bgResId: Int = R.drawable.shape_corner4_solid_1cae74): CSTextView {
        setBackgroundResource(bgResId)
        textSize = 18f
        setTextColor(ContextCompat.getColor(context, R.color.color_white))
        this@CSTextView.gravity = Gravity.CENTER
        return this@CSTextView
    }

}
