/*
 * Draws a single vertical dashed line that spans the view's full height and is as thick as the
 * view is wide. The color comes from the first XML attribute, defaulting to light grey, while the
 * pattern of 3dp drawn and 2dp blank is fixed at construction. onMeasure settles the size and
 * onDraw rebuilds the path from it on each frame.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil

/**
 * 竖直虚线控件
 */
class CSVerticalDashLine(c: Context, attrs: AttributeSet? = null) : View(c, attrs)
{
    private val defValue = CSSysUtil.dp2px(c, 1f)

    private val paintLine = Paint()
    private val pathDash = Path()

    private var lineColor = 0         // line 颜色
    private var defGapWidth = 0f       // 每段实线宽度 3dp
    private var defGapEmpty = 0f       // 空白间隔  2dp
    private var lineWidth = 0         // 控件宽度
    private var effectPath: DashPathEffect? = null


    init
    {
        defGapWidth = CSSysUtil.dp2px(c, 3f).toFloat()
        defGapEmpty = CSSysUtil.dp2px(c, 2f).toFloat()

        val ta = c.obtainStyledAttributes(attrs, R.styleable.CSVerticalDashLine)
        val color = ta.getColor(0, ContextCompat.getColor(c, R.color.grey_e1e1e1))

        ta.recycle()


        lineColor = color
        paintLine.isAntiAlias = true
        paintLine.style = Paint.Style.STROKE

        effectPath = DashPathEffect(floatArrayOf(defGapWidth, defGapEmpty), 0f)

    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val w = getMSize(widthMeasureSpec)
        val h = getMSize(heightMeasureSpec)

        setMeasuredDimension(w, h)

        lineWidth = w
    }

    private fun getMSize(mSpec: Int): Int
    {
        val mode = MeasureSpec.getMode(mSpec)
        val value = MeasureSpec.getSize(mSpec)

        // Only EXACTLY specs are honoured; wrap_content and other modes collapse to 1dp, so each
        // dimension needs an exact size for the line to be larger than 1dp.
        return when (mode)
        {
            MeasureSpec.EXACTLY -> value
            else -> defValue
        }

    }


    override fun onDraw(canvas: Canvas)
    {
        super.onDraw(canvas)


        if (0 != lineColor)
        {
            paintLine.color = lineColor
        }

        if (null != effectPath)
        {
            paintLine.pathEffect = effectPath
        }

        // Stroke width equals the view width and the path runs down the horizontal center, so the
        // dashes fill the view edge to edge; a 4dp wide view gives 4dp wide dashes.
        paintLine.strokeWidth = width.toFloat()


        pathDash.reset()
        pathDash.moveTo(width / 2f, 0f)
        pathDash.lineTo(width / 2f, height.toFloat())

        canvas.drawPath(pathDash, paintLine)


        pathDash.close()
    }
}
