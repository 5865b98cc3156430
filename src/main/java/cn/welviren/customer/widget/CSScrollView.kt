package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * Vertical scroll view that reports each scroll to one listener as (scrollX, scrollY, isBottom),
 * isBottom being true once the content cannot scroll further down. Detail screens fade their
 * title bar and move their header image by scrollY.
 */
class CSScrollView @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : NestedScrollView(c, attrs) {

    private var onScroll: ((Int, Int, Boolean) -> Unit)? = null

    fun setOnScrollListener(listener: (Int, Int, Boolean) -> Unit) {
        onScroll = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScroll?.invoke(l, t, !canScrollVertically(1))
    }
}
