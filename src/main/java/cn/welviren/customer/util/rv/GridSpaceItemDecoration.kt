/*
 * Adds gaps between the cells of a grid RecyclerView, treating each adapter position as one of
 * spanCount columns.
 */
package cn.welviren.customer.util.rv

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration(
    val spanCount: Int,
    val spaceRow: Int,
    val spaceColumn: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        val column: Int = position % spanCount
        // The left and right insets of every column add up to the same width, so the cells stay
        // equal in size. With spanCount 3 and spaceColumn 30, the columns get left/right insets of
        // 0/20, 10/10 and 20/0, and each gap between neighbours sums to 30.
        outRect.left = spaceColumn * column / spanCount
        outRect.right = spaceColumn - (column + 1) * spaceColumn / spanCount
        // Items in the first row get no top inset, so spaceRow appears only between rows.
        if (position >= spanCount) {
            outRect.top = spaceRow
        }
    }
}
