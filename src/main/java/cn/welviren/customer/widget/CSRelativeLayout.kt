/*
 * A RelativeLayout subclass that adds no behavior of its own.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class CSRelativeLayout(context: Context, attr: AttributeSet? = null) : RelativeLayout(context, attr) {
}
