/*
 * Lays out a scrolling child below an AppBarLayout and sets the child's bottom padding to follow
 * the app bar's position. The padding is recomputed on each app bar move, applied only when it
 * differs, and a change is reported if either step moved something.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

/**
 * 根据AppBarLayout的滚动范围和位置调整子View的底部内边距
 */

class FixScrollingFooterBehavior : AppBarLayout.ScrollingViewBehavior {
    constructor() {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (appBarLayout == null) {
            // The first dependency is cast to AppBarLayout and cached for all later calls.
            appBarLayout = dependency as AppBarLayout
        }
        val superChanged = super.onDependentViewChanged(parent, child, dependency)
        val bottomPadding = calculateBottomPadding(appBarLayout!!)
        val paddingChanged = bottomPadding != child.paddingBottom
        if (paddingChanged) {
            child.setPadding(child.paddingLeft, child.paddingTop,
                child.paddingRight, bottomPadding)
            child.requestLayout()
        }
        return if (paddingChanged || superChanged) true else false
    }

    private fun calculateBottomPadding(dependency: AppBarLayout): Int {
        // The top is 0 when expanded and falls to minus the scroll range when collapsed; with a
        // 200px range the padding goes from 200 to 0.
        return dependency.totalScrollRange + dependency.top
    }

    private var appBarLayout: AppBarLayout? = null
}
