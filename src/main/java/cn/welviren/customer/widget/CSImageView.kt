/*
 * An `AppCompatImageView` subclass that adds no behaviour of its own.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class CSImageView(context: Context, attr: AttributeSet? = null) : AppCompatImageView(context, attr)
{

}
