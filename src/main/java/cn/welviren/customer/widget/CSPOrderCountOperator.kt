/*
 * A quantity stepper view that shows a number between a reduce button and an increase button. The
 * user can step the number by a fixed amount or type a value into a dialog, and each accepted
 * change is reported to a listener. The displayed text is the only store of the current count:
 * value() and both step handlers parse it, compute the next value, refresh the buttons' selected
 * state against min and max, write the formatted result back and notify. Step, min, max and
 * starting value are read once from styled attributes in init, with fallbacks of 1, 1, 999 and 1.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.content.ContextWrapper
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.callback.IPOrderCountChangeListener
import cn.welviren.customer.util.dialog.CSBaseDialogPairButton
import cn.welviren.customer.util.dialog.CSDialogStandard4Input
import java.util.Locale

/**
 * 数量加减控件
 */
class CSPOrderCountOperator(c: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(c, attrs) {

    /**
     * Created and wired up in init, so they are non-null once construction finishes.
     */
    private var tvValue: CSTextView? = null
    private var btnReduce: CSImageView? = null
    private var btnIncrease: CSImageView? = null

    /**
     * Used as the step fallback; the two bounds below serve the same role for min and max.
     */
    private val defStepSpan: Float = 1f
    private var defMinValue: Float = 1f
    private var defMaxValue: Float = 999f

    private var listener: IPOrderCountChangeListener? = null

    /**
     * 设置监听器
     */
    fun setCountChangeListener(listener: IPOrderCountChangeListener) {
        this.listener = listener
    }

    /**
     * 返回当前的value值
     */
    fun value(): Float {
        // Parses the displayed text, so non-numeric text makes toFloat throw
        // NumberFormatException; 0 is returned only when a link in the chain is null.
        return tvValue?.text?.toString()?.toFloat() ?: 0f
    }

    /**
     * 手动触发监听器,触发 IPOrderCountChangeListener.onCountChange 回调
     */
    fun invoke() {
        listener?.onCountChange(this.value())
    }

    /**
     * Walks the ContextWrapper chain through baseContext until an AppCompatActivity is found, and
     * returns null when the chain ends without one.
     */
    private fun hostActivity(ctx: Context): AppCompatActivity? {
        var cur: Context? = ctx
        while (cur is ContextWrapper) {
            if (cur is AppCompatActivity) return cur
            cur = cur.baseContext
        }
        return null
    }

    init
    {
        // 样式属性下标: 0 默认值, 1 步长, 2 最大值, 3 最小值
        val array = c.obtainStyledAttributes(attrs, R.styleable.CSPOrderCountOperator)
        val step = array.getFloat(1, defStepSpan)
        val minSpan = array.getFloat(3, defMinValue)
        val maxSpan = array.getFloat(2, defMaxValue)
        val default = array.getFloat(0, 1f)
        array.recycle()

        tvValue = CSTextView(c).apply { id = R.id.cspoco_count }
        btnReduce = CSImageView(c).apply { id = R.id.cspoco_btn_reduce }
        btnIncrease = CSImageView(c).apply { id = R.id.cspoco_btn_increase }

        val paramsReduce = LayoutParams(-2, -2)
        paramsReduce.startToStart = LayoutParams.PARENT_ID
        paramsReduce.topToTop = LayoutParams.PARENT_ID
        paramsReduce.bottomToBottom = LayoutParams.PARENT_ID
        btnReduce?.layoutParams = paramsReduce

        val paramsInc = LayoutParams(-2, -2)
        paramsInc.endToEnd = LayoutParams.PARENT_ID
        paramsInc.topToTop = LayoutParams.PARENT_ID
        paramsInc.bottomToBottom = LayoutParams.PARENT_ID
        btnIncrease?.layoutParams = paramsInc

        btnReduce?.setImageResource(R.drawable.selector_porder_count_operator_reduce)
        btnIncrease?.setImageResource(R.drawable.selector_porder_count_operator_increase)
        btnReduce?.setPadding(CSSysUtil.dp2px(c, 3f), 0, CSSysUtil.dp2px(c, 3f), 0)
        btnIncrease?.setPadding(CSSysUtil.dp2px(c, 3f), 0, CSSysUtil.dp2px(c, 3f), 0)
        // Selected state shows whether a further step stays in range, e.g. default 1 with min 1
        // leaves reduce unselected.
        btnIncrease?.isSelected = default < maxSpan
        btnReduce?.isSelected = default > minSpan

        val paramsWeight = LayoutParams(-2, -2)
        paramsWeight.topToTop = LayoutParams.PARENT_ID
        paramsWeight.bottomToBottom = LayoutParams.PARENT_ID
        paramsWeight.startToEnd = R.id.cspoco_btn_reduce
        paramsWeight.endToStart = R.id.cspoco_btn_increase
        tvValue?.layoutParams = paramsWeight
        tvValue?.minWidth = CSSysUtil.dp2px(c, 35f)
        tvValue?.gravity = Gravity.CENTER
        tvValue?.setTextColor(ResourcesCompat.getColor(resources, R.color.grey_515151, null))
        tvValue?.textSize = 14f
        tvValue?.text = CSSysUtil.formatNum(default.toDouble())

        btnReduce?.setOnClickListener {
            // Example: text "3", step 1, min 1 gives next 2, and reduce stays selected because 2 >
            // 1.
            val nowCount: Float = tvValue?.text?.toString()?.toFloat() ?: 0f
            val nextCount = nowCount - step
            // Selection is refreshed before the range check, so even a rejected step updates the
            // button states.
            btnReduce?.isSelected = nextCount > minSpan
            btnIncrease?.isSelected = nextCount < maxSpan
            // A step below min is dropped without changing the text or notifying; a step landing
            // exactly on min is accepted.
            if (nextCount < minSpan) return@setOnClickListener
            tvValue?.text = CSSysUtil.formatNum(nextCount.toDouble())
            // The listener gets the re-parsed formatted text rather than nextCount, so it sees
            // whatever formatNum produced.
            listener?.onCountChange(tvValue?.text?.toString()?.toFloat() ?: 0f)
        }

        btnIncrease?.setOnClickListener {
            val nowCount: Float = tvValue?.text?.toString()?.toFloat() ?: 0f
            val nextCount = nowCount + step
            btnIncrease?.isSelected = nextCount < maxSpan
            btnReduce?.isSelected = nextCount > minSpan
            // Mirror of the reduce check: with max 999 and text "999", next 1000 is rejected.
            if (nextCount > maxSpan) return@setOnClickListener
            tvValue?.text = CSSysUtil.formatNum(nextCount.toDouble())
            listener?.onCountChange(tvValue?.text?.toString()?.toFloat() ?: 0f)
        }

        tvValue?.setOnClickListener {
            val inputDialog = CSDialogStandard4Input
                    .with()
                    .disableTitle()
                    .existContent(tvValue?.text ?: "")
                    .hideLength()
                    .hint(resources.getString(R.string.final_tip_input_hint))
                    .inputHeight(CSSysUtil.dp2px(c, 60f))
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .inputCenter()
                    .bleft(resources.getString(R.string.btn_cancel))
                    .bright(resources.getString(R.string.btn_confirm)
                    ) { dialog, which, obj ->
                        val inputCount = (obj as String).toFloatOrNull() ?: return@bright
                        // Empty or non-numeric input has already returned from the callback,
                        // leaving the text and listener untouched.
                        btnIncrease?.isSelected = inputCount < maxSpan
                        btnReduce?.isSelected = inputCount > minSpan
                        // Out-of-range input is clamped to the nearest bound and a toast names
                        // that bound, e.g. 1200 with max 999 shows 999.
                        if (inputCount > maxSpan) {
                            tvValue?.text = CSSysUtil.formatNum(maxSpan.toDouble())
                            CSToast.t(context, String.format(Locale.getDefault(), resources.getString(
                                    R.string.porder_count_input_than_max), CSSysUtil.formatNum(maxSpan.toDouble())))
                        } else if (inputCount < minSpan) {
                            tvValue?.text = CSSysUtil.formatNum(minSpan.toDouble())
                            CSToast.t(context, String.format(Locale.getDefault(), resources.getString(
                                    R.string.porder_count_input_than_min), CSSysUtil.formatNum(minSpan.toDouble())))
                        } else {
                            tvValue?.text = CSSysUtil.formatNum(inputCount.toDouble())
                        }

                        // Fires for every confirmed numeric input, including clamped values and
                        // values equal to the current one.
                        listener?.onCountChange(tvValue?.text?.toString()?.toFloat() ?: 0f)
                    }

            // Uses the activity found in the context chain; when no when branch matches, no dialog
            // is shown.
            val host: Context = hostActivity(context) ?: context
            when (host) {
                is AppCompatActivity -> inputDialog.show(host.supportFragmentManager)
                is Fragment -> inputDialog.show((context as Fragment).childFragmentManager)
            }
        }

        // Added after all layout params are set; the text view's constraints refer to the button
        // ids assigned above.
        this.addView(btnReduce)
        this.addView(btnIncrease)
        this.addView(tvValue)
    }
}
