/*
 * A `FrameLayout` subclass that adds no behaviour of its own.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CSFrameLayout(context: Context, attr: AttributeSet? = null) : FrameLayout(context, attr)
{

}
