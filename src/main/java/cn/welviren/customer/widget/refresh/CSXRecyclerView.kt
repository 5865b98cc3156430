package cn.welviren.customer.widget.refresh

import android.content.Context
import android.util.AttributeSet
import cn.welviren.customer.widget.GzRefreshLayout

/**
 * The app's standard pull-to-refresh / load-more list: a [GzRefreshLayout] (theme-coloured
 * header and footer, setNoMore by page size, image loading paused while scrolling).
 */
open class CSXRecyclerView @JvmOverloads constructor(
    c: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GzRefreshLayout(c, attrs, defStyleAttr)
