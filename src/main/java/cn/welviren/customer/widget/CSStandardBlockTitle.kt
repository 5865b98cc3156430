package cn.welviren.customer.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils

/**
 * Standard screen title bar: a back icon at the start, a centred title and an optional text/icon
 * element at the end. The title comes from `android:text` in the layout or [setCenterTitle]; the
 * back icon finishes the hosting activity until a caller sets its own click listener.
 */
class CSStandardBlockTitle(c: Context, attrs: AttributeSet? = null) : FrameLayout(c, attrs) {

    private val ivLeft: ImageView
    private val tvCenter: TextView
    private val tvEnd: TextView

    init {
        val array = c.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        val title = array.getString(0) ?: ""
        array.recycle()
        val pad = CSSysUtil.dp2px(c, 15f)

        ivLeft = ImageView(c).apply {
            setPadding(pad, 0, pad, 0)
            setImageResource(R.mipmap.icon_title_back_222937)
            setOnClickListener { (context as? Activity)?.finish() }
        }
        addView(ivLeft, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))

        tvCenter = TextView(c).apply {
            text = title
            setTextColor(ContextCompat.getColor(c, R.color.color_black))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            maxEms = 12
            gravity = Gravity.CENTER
        }
        addView(tvCenter, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        tvEnd = TextView(c).apply {
            setPadding(pad, 0, pad, 0)
            setTextColor(ContextCompat.getColor(c, R.color.color_555555))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(tvEnd, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    fun leftImage(): ImageView = ivLeft

    fun centerTitle(): TextView = tvCenter

    /** The end element, empty until a caller gives it a text or an icon. */
    fun rightEle(): TextView = tvEnd

    fun setCenterTitle(title: String?) {
        tvCenter.text = title ?: ""
    }

    fun setEndTitle(title: String?) {
        tvEnd.text = title ?: ""
    }

    /** [position]: 0 left, 1 top, 2 right, 3 bottom of the end text. */
    fun setEndEleDrawableIcon(position: Int, resId: Int) {
        CSViewUtils.setDrawables(tvEnd, position, resId, context)
    }
}
