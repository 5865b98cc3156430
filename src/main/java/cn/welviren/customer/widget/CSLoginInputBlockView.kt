/*
 * Builds the row in code. The text field takes all the width the icon leaves, and the icon starts
 * hidden. From its layout the view reads only the hint attribute. Both children are handed out
 * through inputView and endEleView, so reacting to typed text, showing the icon and clearing the
 * field are left to whoever holds them.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil

/**
 * Login input row: a phone-number field (digits only, at most 11, hint from `android:hint`) and a
 * clear icon at its end, shown by the screen while there is text.
 */
class CSLoginInputBlockView(c: Context, attrs: AttributeSet? = null) : LinearLayout(c, attrs) {

    private val input: EditText
    private val endEle: ImageView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The array has one entry, so index 0 is the hint. It is recycled right after the read. A
        // missing hint becomes an empty string.
        val array = c.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint))
        val hint = array.getString(0) ?: ""
        array.recycle()

        input = EditText(c).apply {
            this.hint = hint
            // A null background removes the EditText's own underline and padding box, so the row's
            // styling is all that shows.
            background = null
            inputType = InputType.TYPE_CLASS_PHONE
            // Assigning the array replaces any filters already set. Text longer than 11
            // characters, even when pasted, is cut to 11.
            filters = arrayOf(InputFilter.LengthFilter(11))
            setSingleLine()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setTextColor(ContextCompat.getColor(c, R.color.color_black))
            setHintTextColor(ContextCompat.getColor(c, R.color.grey_8d8b93))
        }
        // Width 0 with weight 1 makes the field take whatever the icon's wrap_content width
        // leaves.
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        // The 10 dp padding on every side enlarges the icon's touch area without enlarging the
        // picture.
        val pad = CSSysUtil.dp2px(c, 10f)
        endEle = ImageView(c).apply {
            setPadding(pad, pad, pad, pad)
            setImageResource(R.mipmap.icon_msg_clear)
            // GONE takes no space, so until the icon is shown the field spans the whole row.
            visibility = GONE
        }
        addView(endEle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun inputView(): EditText = input

    fun endEleView(): ImageView = endEle
}
