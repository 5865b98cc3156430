/*
 * A `ConstraintLayout` subclass that adds no behaviour of its own.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class CSConstraintLayout(context: Context, attr: AttributeSet? = null) : ConstraintLayout(context, attr)
{

}
