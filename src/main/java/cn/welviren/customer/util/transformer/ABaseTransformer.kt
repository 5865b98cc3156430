/*
 * Base for ViewPager2 page transformers that lets subclasses pick an axis through isHorizontal,
 * which reads the orientation of the ViewPager2 holding the page.
 */
package cn.welviren.customer.util.transformer

import android.view.View
import android.view.ViewParent

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

abstract class ABaseTransformer : ViewPager2.PageTransformer {

    protected fun isHorizontal(page: View) = requireViewPager(page).orientation == ViewPager2.ORIENTATION_HORIZONTAL

    private fun requireViewPager(page: View): ViewPager2 {
        val parent = page.parent
        val parentParent = parent.parent
        // ViewPager2 lays pages out inside a RecyclerView, so the pager is the page's grandparent;
        // any other hierarchy throws.
        if (parent is RecyclerView && parentParent is ViewPager2) {
            return parentParent
        } else {
            throw IllegalStateException("Expected the page view to be managed by a ViewPager2 instance.")
        }
    }
}
