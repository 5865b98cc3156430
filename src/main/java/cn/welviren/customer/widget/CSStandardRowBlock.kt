/*
 * Builds a one-line settings row from XML attributes: a label on the start side and, on the end
 * side, either a text view or an edit field, chosen by one boolean attribute. The init block reads
 * every attribute into locals and recycles the array, then creates the three children with fixed
 * ids, pins them to the parent with constraints, styles them and adds them. Both end views share
 * the same end constraint and margin, and only one is visible at a time. setEndEditText can switch
 * to the edit field later, and the accessors let callers configure the children further.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.DrawableUtil
import cn.welviren.customer.util.MaxLengthInputFilter

/**
 * 自定义 row block
 */
class CSStandardRowBlock
(
    c: Context,
    attrs: AttributeSet? = null
)
    : ConstraintLayout(c, attrs)
{

    // Fallback sizes for when the XML leaves a dimension unset; they are computed from the context
    // once, while the view is being built.
    private val def_text_size = CSSysUtil.sp2px(c, 14f).toFloat()
    private val def_margin = CSSysUtil.sp2px(c, 15f).toFloat()
    private val def_icon_padding = CSSysUtil.sp2px(c, 10f)
    private val defaultMaxLength = 100
    // All three children are created in init and never reassigned afterwards, so the !! accessors
    // below always find them non-null.
    private var eleLeft: CSTextView? = null
    private var eleRight: CSTextView? = null
    private var eleEditEnd: CSEditTextView? = null

    init {
        // The numeric arguments below are positional indices into the CSStandardRowBlock styleable
        // array, so they must stay in step with that array's ordering whenever attributes are
        // added or renamed.
        val array = c.obtainStyledAttributes(attrs, R.styleable.CSStandardRowBlock)
        val strLeft = array.getString(8) ?: ""
        val sizeLeft = array.getDimension(11, def_text_size)
        val colorLeft = array.getColor(10, ContextCompat.getColor(c, R.color.grey_8d8b93))
        val boolBoldLeft = array.getBoolean(9, false)
        val resIdDrawableLeftL = array.getResourceId(5, 0)
        val resIdDrawableLeftR = array.getResourceId(6, 0)
        val sizeDrawPadLeft = array.getDimension(4, def_icon_padding.toFloat())

        val boolBoldRight = array.getBoolean(16, false)
        val strRight = array.getString(15) ?: ""
        val sizeRight = array.getDimension(18, def_text_size)
        val colorRight = array.getColor(17, ContextCompat.getColor(c, R.color.grey_8d8b93))
        val resIdDrawableRightR = array.getResourceId(14, 0)
        val resIdDrawableRightL = array.getResourceId(13, 0)
        val sizeDrawPadRight = array.getDimension(12, def_icon_padding.toFloat())

        val hasEdit = array.getBoolean(1, false)
        val editClearable = array.getBoolean(2, false)
        val editStartMargin = array.getDimension(7, def_margin)
        val editEndMargin = array.getDimension(0, def_margin)
        //实际输入限制，界面不显示
        val editMaxLength = array.getInteger(3, 100)

        // Recycling happens only after every value has been copied into locals, because the array
        // must not be read after this call.
        array.recycle()

        /**
         * 视图实例化
         */
        eleLeft = CSTextView(c).apply {
            id = R.id.cssrb_ele_left
        }

        eleRight = CSTextView(c).apply {
            id = R.id.cssrb_ele_right
        }

        eleEditEnd = CSEditTextView(c).apply {
            id = R.id.cssrb_ele_end_edit
        }


        /**
         * margin
         */

        eleLeft?.also {
            // A constraint value of 0 is ConstraintLayout's PARENT_ID, so the top and bottom
            // constraints centre the label vertically and the start constraint pins it to the
            // row's start edge.
            val plp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            plp.topToTop = 0
            plp.bottomToBottom = 0
            plp.startToStart = 0
            plp.leftMargin = editStartMargin.toInt()
            it.layoutParams = plp
        }

        eleRight?.also {
            // The right text and the edit field get identical end constraints and the same margin,
            // so whichever one is visible occupies the same spot at the row's end.
            val plp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            plp.topToTop = 0
            plp.bottomToBottom = 0
            plp.endToEnd = 0
            plp.rightMargin = editEndMargin.toInt()
            it.layoutParams = plp
        }

        eleEditEnd?.also {
            val plp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            plp.topToTop = 0
            plp.bottomToBottom = 0
            plp.endToEnd = 0
            plp.rightMargin = editEndMargin.toInt()
            it.layoutParams = plp
        }

        /**
         * style
         */
        eleLeft?.also {
            // getDimension has already returned pixels, so the size is applied in COMPLEX_UNIT_PX;
            // the default unit would scale it a second time.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLeft)
            it.setTextColor(colorLeft)
            if (boolBoldLeft) {
                it.setTypeface(Typeface.DEFAULT_BOLD)
            }
            it.text = strLeft
            it.gravity = Gravity.CENTER_VERTICAL
            val drawableStartLeft = if (resIdDrawableLeftL != 0)
                ResourcesCompat.getDrawable(resources, resIdDrawableLeftL, null)
            else null
            // setCompoundDrawables draws each drawable with its current bounds, which start out
            // empty, so every drawable is given its intrinsic size before it is attached. A
            // resource id of 0 means the attribute was unset and produces no drawable.
            drawableStartLeft?.setBounds(0, 0, drawableStartLeft.intrinsicWidth, drawableStartLeft.intrinsicHeight)

            val drawableStartRight = if (resIdDrawableLeftR != 0)
                ResourcesCompat.getDrawable(resources, resIdDrawableLeftR, null)
            else null
            drawableStartRight?.setBounds(0, 0, drawableStartRight.intrinsicWidth, drawableStartRight.intrinsicHeight)
            // The text-to-icon padding is applied only when at least one icon exists; otherwise
            // the view keeps its default padding.
            if (drawableStartLeft != null || drawableStartRight != null) {
                it.compoundDrawablePadding = sizeDrawPadLeft.toInt()
            }
            it.setCompoundDrawables(drawableStartLeft, null, drawableStartRight, null)
        }

        //右侧文本与输入框共用的drawable
        val drawableEndRight = if (resIdDrawableRightR != 0)
            ResourcesCompat.getDrawable(resources, resIdDrawableRightR, null)
        else null
        // Bounds are set once here and hold for both end views, since the same Drawable instances
        // are handed to each.
        drawableEndRight?.setBounds(0, 0, drawableEndRight.intrinsicWidth, drawableEndRight.intrinsicHeight)

        val drawableEndLeft = if (resIdDrawableRightL != 0)
            ResourcesCompat.getDrawable(resources, resIdDrawableRightL, null)
        else null
        drawableEndLeft?.setBounds(0, 0, drawableEndLeft.intrinsicWidth, drawableEndLeft.intrinsicHeight)

        eleRight?.also {
            if (boolBoldRight) {
                it.setTypeface(Typeface.DEFAULT_BOLD)
            }
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeRight)
            it.setTextColor(colorRight)
            it.text = strRight
            it.gravity = Gravity.CENTER_VERTICAL

            if (drawableEndLeft != null || drawableEndRight != null) {
                it.compoundDrawablePadding = sizeDrawPadRight.toInt()
            }
            it.setCompoundDrawables(drawableEndLeft, null, drawableEndRight, null)
        }

        eleEditEnd?.also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeRight)
            it.setTextColor(colorRight)
            // The end text doubles as the edit field's hint, so one attribute serves whichever end
            // view is shown.
            it.hint = strRight
            it.gravity = Gravity.END or Gravity.CENTER_VERTICAL

            //默认背景白色
            it.setBackgroundColor(Color.parseColor("#FFFFFF"))

            // Assigning a new array replaces any filters the field already had, leaving this
            // length limit as the only one.
            it.filters = arrayOf(MaxLengthInputFilter(editMaxLength, tip = "最大输入${editMaxLength}字符"))

            if (drawableEndLeft != null || drawableEndRight != null) {
                it.compoundDrawablePadding = sizeDrawPadRight.toInt()
            }

            // In this branch only the left end drawable is set at init; the right one shows once
            // text is entered.
            if (editClearable) {
                it.setCompoundDrawables(drawableEndLeft, null, null, null)
                //有输入内容时才显示右侧的删除图标
                it.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Runs after every change, including programmatic setText calls, so the right
                    // icon appears once the text is non-empty and disappears when it is empty
                    // again. If the right drawable id was unset, drawableEndRight is null and no
                    // icon shows in either case.
                    override fun afterTextChanged(s: Editable?) {
                        eleEditEnd?.setCompoundDrawables(
                            drawableEndLeft,
                            null,
                            if (s.toString().isEmpty()) null else drawableEndRight,
                            null
                        )
                    }
                })
                //添加删除
                DrawableUtil(eleEditEnd, object : DrawableUtil.OnDrawableListener {
                    override fun onLeft(v: View?, left: Drawable?) {
                    }

                    // Clearing the text here fires afterTextChanged with an empty string, and that
                    // watcher then removes the right icon.
                    override fun onRight(v: View?, right: Drawable?) {
                        eleEditEnd?.setText("")
                    }
                })
            } else {
                // When the field is not clearable, both end drawables are shown from the start and
                // no watcher is attached.
                it.setCompoundDrawables(drawableEndLeft, null, drawableEndRight, null)
            }

            // hasEdit picks exactly one end view: when true the edit field shows and the right
            // text is GONE, and when false the reverse.
            it.visibility = if (hasEdit) View.VISIBLE else View.GONE
        }
        eleRight?.visibility = if (hasEdit) View.GONE else View.VISIBLE

        /**
         * add views
         */
        addView(eleLeft)
        // All three children are added regardless of hasEdit; the hidden end view stays in the
        // hierarchy so setEndEditText can reveal the edit field later.
        addView(eleRight)
        addView(eleEditEnd)
    }

    /**
     * public methods
     */
    fun eleStart() : CSTextView? = eleLeft
    fun eleEnd() : CSTextView? = eleRight
    fun eleEndEdit() : CSEditTextView? = eleEditEnd

    fun eleStartText(value: String) {
        eleLeft!!.text = value
    }

    // A null value leaves the text view empty.
    fun eleEndText(value: String?) {
        eleRight!!.text = value
    }

    fun setEndEditText(value: String) {
        // The edit is made visible and eleRight is hidden, so only one end view shows.
        eleEditEnd!!.visibility = View.VISIBLE
        eleRight!!.visibility = View.GONE
        // When the field is clearable, this setText goes through the watcher, so a non-empty value
        // shows the right icon at once.
        eleEditEnd!!.setText(value)
    }

    /**
     * 设置右边的drawable资源
     */
    fun setDrawableEleEnd(resId : Int) {
        // eleEnd returns the right text view assigned in init, so the cast does not fail. The
        // drawable is applied only to that view, not to the edit field.
        val ele = eleEnd() as CSTextView
        CSViewUtils.setDrawables(ele, 2, resId)
    }



}
