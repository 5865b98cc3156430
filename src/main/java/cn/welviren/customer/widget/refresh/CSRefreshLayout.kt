package cn.welviren.customer.widget.refresh

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The app's pull-to-refresh container for whole pages (SmartRefreshLayout).
 */
open class CSRefreshLayout @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : SmartRefreshLayout(c, attrs)
