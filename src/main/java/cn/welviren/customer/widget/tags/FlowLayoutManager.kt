/*
 * onLayoutChildren scraps every view, then measures the items in order. It gathers items into a
 * row until the next one would overflow the padded width. placeRow then lays out that row, shifted
 * up by scrollOffset. contentHeight, the row heights plus the vertical padding, bounds scrolling.
 * scrollVerticallyBy moves the children without a new layout, and the compute methods report
 * offset, range and extent for the scrollbar.
 */
package cn.welviren.customer.widget.tags

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * Lays items (tags) out in rows like words in text: an item that does not fit on the row starts
 * the next one. Rows are aligned by [setAlignment]; the list scrolls vertically when taller than
 * the view. All items are laid out (tag lists are short).
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    private var alignment = Alignment.LEFT
    /**
     * How far the content is scrolled up: 0 at the top, at most contentHeight minus the view
     * height.
     */
    private var scrollOffset = 0
    private var contentHeight = 0

    fun setAlignment(alignment: Alignment): FlowLayoutManager {
        this.alignment = alignment
        requestLayout()
        return this
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollVertically() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0) {
            contentHeight = 0
            scrollOffset = 0
            return
        }
        val left = paddingLeft
        val right = width - paddingRight
        val available = right - left
        var top = paddingTop
        val row = mutableListOf<View>()
        var rowWidth = 0
        var rowHeight = 0

        fun placeRow() {
            var x = when (alignment) {
                Alignment.LEFT -> left
                // For example, 300 px available and a 200 px row start the row 50 px in from the
                // left padding.
                Alignment.CENTER -> left + (available - rowWidth) / 2
                Alignment.RIGHT -> right - rowWidth
            }
            for (v in row) {
                val lp = v.layoutParams as RecyclerView.LayoutParams
                val w = getDecoratedMeasuredWidth(v)
                val h = getDecoratedMeasuredHeight(v)
                // Every item starts at the row's top plus its own top margin; shorter items are
                // not centred in the row.
                val t = top + lp.topMargin - scrollOffset
                layoutDecorated(v, x + lp.leftMargin, t, x + lp.leftMargin + w, t + h)
                x += w + lp.leftMargin + lp.rightMargin
            }
            // The row height is the tallest item's height including its vertical margins.
            top += rowHeight
            row.clear()
            rowWidth = 0
            rowHeight = 0
        }

        for (i in 0 until itemCount) {
            val v = recycler.getViewForPosition(i)
            addView(v)
            measureChildWithMargins(v, 0, 0)
            val lp = v.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin
            // The check needs a non-empty row, so an item wider than the whole width still gets a
            // row of its own and is laid out past the right edge.
            if (row.isNotEmpty() && rowWidth + w > available) placeRow()
            row.add(v)
            rowWidth += w
            rowHeight = max(rowHeight, h)
        }
        placeRow()
        // For example, rows of 40 and 50 px with 10 px padding top and bottom give 110.
        contentHeight = top + paddingBottom
        val maxOffset = max(0, contentHeight - height)
        // After items are removed, the saved offset can exceed the new maximum. Children move down
        // and the offset drops, so no empty space shows at the bottom.
        if (scrollOffset > maxOffset) {
            offsetChildrenVertical(scrollOffset - maxOffset)
            scrollOffset = maxOffset
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val maxOffset = max(0, contentHeight - height)
        // dy is clamped so the offset stays within 0..maxOffset; offset 20, max 100 and dy -50
        // consume -20. The returned amount tells RecyclerView how far it actually scrolled.
        val consumed = min(max(dy, -scrollOffset), maxOffset - scrollOffset)
        scrollOffset += consumed
        offsetChildrenVertical(-consumed)
        return consumed
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State) = scrollOffset

    override fun computeVerticalScrollRange(state: RecyclerView.State) = contentHeight

    override fun computeVerticalScrollExtent(state: RecyclerView.State) = height
}
