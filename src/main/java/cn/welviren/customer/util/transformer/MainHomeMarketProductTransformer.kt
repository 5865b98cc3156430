/*
 * Pins the current page and earlier pages to the pager's start edge while later pages move
 * normally.
 */
package cn.welviren.customer.util.transformer

import android.view.View

class MainHomeMarketProductTransformer : ABaseTransformer() {
    override fun transformPage(page: View, position: Float) {
        if (isHorizontal(page)) {
            // Subtracting left moves the page to x 0 of its parent, whatever its scroll offset.
            page.translationX = if (position > 0) 0f else -page.left.toFloat()
        } else {
            page.translationY = if (position > 0) 0f else -page.top.toFloat()
        }
    }
}
