/*
 * Builds a section title as a bold text label placed over an optional icon, with both pinned to
 * the bottom-start of this frame. The init block reads icon, title, colour, size and icon
 * visibility from the view's styled attributes, creates the two child views and adds them. The
 * public setters then change the label's size and colour or the icon's visibility after inflation.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil

class CSItemTitle(c: Context, attrs: AttributeSet? = null) : FrameLayout(c, attrs) {
    private val mItemTitle: CSTextView
    private val def_right_text_size = CSSysUtil.sp2px(c, 16F)
    private val iconBottom: CSImageView

    init {
        // Attributes are read by their index within the styleable. Missing values default to an
        // empty title, size 16, `color_black` and a visible icon.
        val array = c.obtainStyledAttributes(attrs, R.styleable.CSItemTitle)
        val iconUrl: Drawable? = array.getDrawable(0)
        val title = array.getString(1) ?: ""
        val txtSize = array.getDimension(3, 16F)
        val txtColor = array.getColor(2, ContextCompat.getColor(c, R.color.color_black))
        val iconBottomVisible = array.getBoolean(4, true)
        // The typed array must not be used after `recycle()`, so every value is copied out first.
        array.recycle()

        mItemTitle = CSTextView(c)
        iconBottom = CSImageView(c)

        mItemTitle.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.START or Gravity.BOTTOM
            // The 1 dp bottom margin lifts the text just above the frame's bottom edge, where the
            // icon sits.
            bottomMargin = CSSysUtil.dp2px(context, 1F)
        }
        mItemTitle.text = title
        mItemTitle.setTextColor(txtColor)
        setTitleSizeColor(txtSize, txtColor)
        mItemTitle.typeface = Typeface.DEFAULT_BOLD

        iconBottom.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.START or Gravity.BOTTOM
        }
        iconBottom.setImageDrawable(iconUrl)
        setBottomIconVisible(iconBottomVisible)

        // The icon is added first so the title is drawn on top of it.
        addView(iconBottom)
        addView(mItemTitle)
    }

    fun setBottomIconVisible(isVisible: Boolean) {
        // `INVISIBLE` rather than `GONE` keeps the icon's space in layout, so hiding it does not
        // change the frame's measured size.
        iconBottom.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setTitleSize(size: Float) {
        mItemTitle.textSize = size
    }

    fun setTitleColor(color: Int) {
        mItemTitle.setTextColor(color)
    }

    fun setTitleSizeColor(size: Float, color: Int) {
        mItemTitle.textSize = size
        mItemTitle.setTextColor(color)
    }

}
