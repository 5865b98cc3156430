package cn.welviren.customer.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Lets a multi-line text field scroll its own text inside a scrolling page: while the text can
 * still scroll, the parent is asked not to take the touch.
 */
class ScrollingTextViewTouchListener : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
            v.parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL)
        }
        return false
    }
}
