package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.welviren.customer.R

/**
 * Thin divider between blocks; its thickness is the size the layout gives it.
 */
class CSStandardColumnDivideLine @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : View(c, attrs) {
    init {
        if (background == null) setBackgroundColor(ContextCompat.getColor(c, R.color.grey_e1e1e1))
    }
}
