package cn.welviren.customer.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that pages only from code (currentItem): swipes are left to the pages.
 */
class NoScrollViewPager @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : ViewPager(c, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
