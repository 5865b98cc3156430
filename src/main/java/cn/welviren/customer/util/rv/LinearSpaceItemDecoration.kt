package cn.welviren.customer.util.rv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list's gap: space below every item but the last of itemCount.
 */
class LinearSpaceItemDecoration(
    val space: Int,
    val itemCount: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position in 0 until itemCount - 1) outRect.bottom = space
    }
}
