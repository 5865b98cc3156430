/*
 * Limits a text field to decimal numbers by rebuilding the text each edit would produce and
 * rejecting edits whose result fails the pattern.
 */
package cn.welviren.customer.util

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

/**
 * Description  : DecimalDigitsInputFilter.  小数点后几位
 */
class InputFilterDecimalDigits(
    val digitsBeforeZero: Int = 9,
    val digitsAfterZero: Int = 9
) : InputFilter {

    /**
     * With the defaults, "12.345" matches and "1.2.3" does not; empty text matches, so clearing
     * the field is allowed.
     */
    private val pattern = Pattern.compile("[0-9]{0,$digitsBeforeZero}+(\\.[0-9]{0,$digitsAfterZero})?")

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {
        if (source == null) return ""
        if (dest == null) return ""

        val old = StringBuilder(dest)
        if (source == "") {
            old.replace(dstart, dend, "")
        } else {
            old.replace(dstart, dend, source.subSequence(start, end).toString())
        }

        val matcher = pattern.matcher(old)
        // Returning an empty string drops the edit; returning source accepts it as typed.
        if (!matcher.matches()) {
            return ""
        }
        return source
    }
}
