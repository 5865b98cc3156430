/*
 * Each item gets offsets that add up to one space-wide gap between neighbours. onDraw then fills
 * those offset areas with the paint's colour. The column is taken as position modulo span count,
 * which holds only while every item takes one span.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing: [space] px between columns and between rows (none at the outer edges), painted in
 * [color].
 */
class GridDividerLine(c: Context, @ColorRes color: Int, private val space: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = ContextCompat.getColor(c, color) }

    /**
     * With any layout manager other than a grid, the list counts as one column, so items get no
     * side gaps and only the top gap.
     */
    private fun spanCount(parent: RecyclerView) = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed during an animation have no adapter position and keep zero offsets.
        if (position == RecyclerView.NO_POSITION) return
        val span = spanCount(parent)
        val column = position % span
        // Each column gives up the same share of the gaps, so all cells keep one width.
        outRect.left = column * space / span
        // With 3 columns and space 30, the columns get (left, right) of (0, 20), (10, 10) and (20,
        // 0). Every cell loses 20 px, and each inner gap is 20 + 10 = 30.
        outRect.right = space - (column + 1) * space / span
        // Only rows after the first get a top gap, so the grid has no gap above its first row and
        // none below its last.
        outRect.top = if (position >= span) space else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val bounds = Rect()
        // Only attached children are painted, so the gaps are painted only for visible cells.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // The strips are, in order, the left offset, the right offset and the top offset
            // between the decorated bounds and the child. No bottom strip is drawn because the
            // bottom offset is 0.
            c.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), child.left.toFloat(), bounds.bottom.toFloat(), paint)
            c.drawRect(child.right.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), paint)
            c.drawRect(child.left.toFloat(), bounds.top.toFloat(), child.right.toFloat(), child.top.toFloat(), paint)
        }
    }
}
