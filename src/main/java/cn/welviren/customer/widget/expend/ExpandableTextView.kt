package cn.welviren.customer.widget.expend

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text that shows its first lines (the layout's maxLines, else 3) ending in an ellipsis, and all
 * of it after [toggle].
 */
class ExpandableTextView @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : AppCompatTextView(c, attrs) {

    private val collapsedLines = if (maxLines in 1 until Int.MAX_VALUE) maxLines else 3
    private var expanded = false

    init {
        maxLines = collapsedLines
        ellipsize = TextUtils.TruncateAt.END
    }

    fun toggle() {
        expanded = !expanded
        maxLines = if (expanded) Int.MAX_VALUE else collapsedLines
    }
}
