package cn.welviren.customer.util

import android.text.InputFilter
import android.text.Spanned
import cn.welviren.customer.App

/**
 * Caps the text at maxLength characters, toasting the tip when input is cut.
 */
class MaxLengthInputFilter(maxLength: Int, private val tip: String = "") : InputFilter.LengthFilter(maxLength) {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        val result = super.filter(source, start, end, dest, dstart, dend)
        if (result != null && tip.isNotEmpty()) CSToast.t(App.appContext, tip)
        return result
    }
}
