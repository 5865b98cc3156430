/*
 * A `LinearLayout` subclass that adds no behaviour of its own.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class CSLinearLayout(context: Context, attr: AttributeSet? = null) : LinearLayout(context, attr)
{

}
