/*
 * Draws a horizontal dashed line across the full width of the view at its vertical center. The
 * setters store the dash lengths, color and stroke thickness, and onDraw reads them, rebuilding
 * the DashPathEffect on every draw so new gaps are picked up. Defaults are a 3dp dash, a 3dp gap,
 * a 1px stroke and a mid-grey color.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import cn.welviren.customer.util.CSSysUtil

/**
 * 虚线view
 */
class CsDashLine @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var gapWidth = 0f               // 每段实线宽度 3dp
    private var gapEmpty = 0f               // 空白间隔 3dp
    private var lineHeight = 0f             // line 宽度 默认1px
    private var dashColor = 0xff939393.toInt() // default color

    private var dashPaint: Paint? = null
    private var dashPath: Path? = null
    private var dashPathEffect: DashPathEffect? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        dashPaint = Paint()
        dashPaint!!.isAntiAlias = true
        dashPaint!!.style = Paint.Style.STROKE

        lineHeight = 1f
        dashPath = Path()

        gapWidth = CSSysUtil.dp2px(context, 3f).toFloat()
        gapEmpty = CSSysUtil.dp2px(context, 3f).toFloat()

    }
    
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        dashPaint!!.color = dashColor

        dashPathEffect = DashPathEffect(floatArrayOf(gapWidth, gapEmpty), 0f)
        dashPaint!!.pathEffect = dashPathEffect
        dashPaint!!.strokeWidth = lineHeight
        // draw on HORIZONTAL
        val centerY = height / 2f
        // The line sits at height/2, e.g. y = 10 in a 20px tall view, so the view height only
        // positions the line and does not thicken it.
        dashPath!!.reset()
        dashPath!!.moveTo(0f, centerY)
        dashPath!!.lineTo(width.toFloat(), centerY)
        canvas.drawPath(dashPath!!, dashPaint!!)

        dashPath!!.close()
    }

    /**
     * 设置线条颜色
     */
    fun setDashColor(dashColor: Int) {
        this.dashColor = dashColor
    }

    /**
     * 设置间隔参数
     */
    fun setGap(width: Float, emptyWidth: Float) {
        // Like the other setters this only stores values and does not call invalidate, so the new
        // pattern shows on the next redraw.
        this.gapWidth = width
        this.gapEmpty = emptyWidth
    }

    /**
     * 设置line高度
     */
    fun setLineHeight(height: Float) {
        this.lineHeight = height
    }


}
