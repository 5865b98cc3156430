/*
 * An edit text whose `setEtFilterLenth` swaps every existing input filter for a single
 * maximum-length filter.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

class CSEditTextView(c: Context, attr: AttributeSet? = null) : AppCompatEditText(c, attr) {
    fun setEtFilterLenth(etFilterLength: Int) {
        filters = arrayOf(InputFilter.LengthFilter(etFilterLength))
    }
}
