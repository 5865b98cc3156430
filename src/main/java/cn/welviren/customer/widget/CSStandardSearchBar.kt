/*
 * Lays out a search row: an input field that stretches to fill the space left of a text button,
 * with a search icon placed over the input's start. Three attributes set the hint, whether the
 * input can take focus, and the button label. The init block reads them, styles each child, wires
 * constraints that refer to the children's ids, and adds the children. Callers reach the input and
 * the button through the two accessors to attach their own behaviour.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil

class CSStandardSearchBar(
    c : Context,
    attr: AttributeSet? = null
)
    : ConstraintLayout(c, attr)
{
    private val defMarginEdge = CSSysUtil.dp2px(c, 15f)

    private var inputView: CSEditTextView? = null
    private var btnSearch: CSTextView? = null

    init {

        val array = c.obtainStyledAttributes(attr, R.styleable.CSStandardSearchBar)
        val edtHint = array.getString(2) ?: ""
        val edtEnable = array.getBoolean(1, false)
        val btnTxt = array.getString(0) ?: ""
        array.recycle()

        inputView = CSEditTextView(c).apply {
            id = R.id.csssb_ele_input
        }

        btnSearch = CSTextView(c).apply {
            id = R.id.csssb_ele_button
        }

        val imageLeftSearch = CSImageView(c)

        /**
         * edit text
         */
        inputView?.also {
            it.gravity = Gravity.CENTER_VERTICAL
            it.setBackgroundResource(R.drawable.shape_corner15_solid_f4f4f4)
            it.setPadding(CSSysUtil.dp2px(c, 38f), 0, CSSysUtil.dp2px(c, 12f), 0)
            it.textSize = 12f
            it.setTextColor(ResourcesCompat.getColor(resources, R.color.color_black, null))
            it.setHintTextColor(ResourcesCompat.getColor(resources, R.color.grey_8d8b93, null))
            it.hint = edtHint
            // With the attribute unset this is false, so the field cannot gain focus or receive
            // typed input.
            it.isFocusableInTouchMode = edtEnable
            it.isFocusable = edtEnable

            // A width of 0 with start and end constraints makes the input stretch between the
            // parent's start and the button's start. The constraint resolves by id, so the button
            // must carry csssb_ele_button when it is added.
            val plp = LayoutParams(0, CSSysUtil.dp2px(c, 30f))
            plp.startToStart = LayoutParams.PARENT_ID
            plp.topToTop = 0
            plp.bottomToBottom = 0
            plp.endToStart = R.id.csssb_ele_button
            it.layoutParams = plp
        }

        imageLeftSearch.also {
            val plp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            plp.topToTop = 0
            plp.bottomToBottom = 0
            // The icon is aligned to the input's start with a 12dp margin, which places it inside
            // the input's 38dp start padding so typed text does not run under it.
            plp.startToStart = R.id.csssb_ele_input
            plp.leftMargin = CSSysUtil.dp2px(c, 12f)
            it.layoutParams = plp

            it.setImageResource(R.mipmap.icon_common_search_bar_search)
        }

        btnSearch?.also {
            it.textSize = 14f
            // An empty or missing attribute falls back to the btn_search string resource.
            it.text = if (TextUtils.isEmpty(btnTxt)) resources.getString(R.string.btn_search) else btnTxt

            it.setTextColor(ResourcesCompat.getColor(resources, R.color.grey_515151, null))

            val plp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            plp.topToTop = 0
            plp.bottomToBottom = 0
            plp.endToEnd = 0
            // Constraining start to the input's end and end to the parent pairs with the input's
            // endToStart, so the button keeps its wrapped width and the input takes the remaining
            // space.
            plp.startToEnd = R.id.csssb_ele_input
            plp.leftMargin = CSSysUtil.dp2px(c, 17f)
            it.layoutParams = plp
        }

        addView(inputView)
        addView(imageLeftSearch)
        addView(btnSearch)
    }

    fun vInputEView() = inputView
    fun vButton() = btnSearch

}
