package cn.welviren.customer.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText

/**
 * Input for the 4-digit SMS code: digits only, at most [CODE_LENGTH]. The listener hears the code
 * typed so far after every change, so a screen can enable its button once the code is complete.
 */
class CSVerifyCodeView @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : AppCompatEditText(c, attrs) {

    companion object {
        const val CODE_LENGTH = 4
    }

    private var onInput: ((String) -> Unit)? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        gravity = Gravity.CENTER
        letterSpacing = 1f
        setSingleLine()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onInput?.invoke(getVerifyCode())
            }
        })
    }

    fun setOnVerifyInputCompleteListener(listener: (String) -> Unit) {
        onInput = listener
    }

    fun getVerifyCode(): String = text?.toString() ?: ""
}
