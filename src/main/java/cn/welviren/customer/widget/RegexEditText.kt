package cn.welviren.customer.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.util.regex.Pattern

/**
 * EditText that only takes input after which the whole text still matches the regex given to
 * [setInputRegex] (e.g. "[1]\\d{0,10}" for a phone number being typed).
 */
class RegexEditText @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : AppCompatEditText(c, attrs) {

    private var pattern: Pattern? = null

    private val regexFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val p = pattern ?: return@InputFilter null
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        if (result.isEmpty() || p.matcher(result).matches()) null else ""
    }

    fun setInputRegex(regex: String) {
        pattern = Pattern.compile(regex)
        if (!filters.contains(regexFilter)) filters = filters + regexFilter
    }
}
