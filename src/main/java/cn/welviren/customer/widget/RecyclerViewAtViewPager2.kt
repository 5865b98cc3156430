package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * RecyclerView inside a ViewPager2 page: it keeps the drag while it can still scroll in the
 * dragged direction, and hands it to the pager once it reaches its end.
 */
class RecyclerViewAtViewPager2 @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : RecyclerView(c, attrs) {

    private var startX = 0f
    private var startY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - startX
                val dy = ev.y - startY
                val horizontal = layoutManager?.canScrollHorizontally() == true
                val keep = if (abs(dx) > abs(dy)) {
                    horizontal && canScrollHorizontally(if (dx > 0) -1 else 1)
                } else {
                    !horizontal && canScrollVertically(if (dy > 0) -1 else 1)
                }
                parent?.requestDisallowInterceptTouchEvent(keep)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
