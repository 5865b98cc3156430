/*
 * Draws a radar chart from the items given to setRadarItemList. onDraw centres the chart in the
 * view and keeps labelSpace free around the outer ring for text. It then draws the four grid
 * rings, then the spokes with the value polygon, then the labels, so the text lies over the filled
 * area. Each set copies the items into the view's own list and redraws, so later changes to the
 * passed list need another set.
 */
package cn.welviren.customer.widget.radarview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import cn.welviren.customer.util.CSSysUtil
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Radar chart: one axis per [RadarItem], starting at the top and going clockwise, with 4 grid
 * rings, the items' values (0..1) as a filled polygon and each label with its value text.
 */
class RadarView @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : View(c, attrs) {

    private val items = mutableListOf<RadarItem>()
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#E1E1E1")
        strokeWidth = CSSysUtil.dp2px(c, 1f).toFloat()
    }
    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#66FFCC00") }
    private val edgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FFCC00")
        strokeWidth = CSSysUtil.dp2px(c, 1.5f).toFloat()
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#555555")
        textSize = CSSysUtil.sp2px(c, 12f).toFloat()
        textAlign = Paint.Align.CENTER
    }
    /**
     * Gap between the outer ring and the view's edge; labels are centred halfway into it.
     */
    private val labelSpace = CSSysUtil.dp2px(c, 36f)

    fun setRadarItemList(list: List<RadarItem>) {
        items.clear()
        items.addAll(list)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val n = items.size
        // Fewer than three axes cannot form a polygon, so nothing is drawn.
        if (n < 3) return
        val cx = width / 2f
        val cy = height / 2f
        // A view smaller than twice labelSpace has no room left for a chart. For example, a 60 dp
        // square with 36 dp of space gives a radius of -6 dp, and drawing stops.
        val radius = min(width, height) / 2f - labelSpace
        if (radius <= 0) return
        // Axis 0 points straight up (-90°). With n = 5, each next axis is 72° further clockwise,
        // since screen y grows downward.
        fun angle(i: Int) = -Math.PI / 2 + 2 * Math.PI * i / n
        val path = Path()
        for (ring in 1..4) {
            path.reset()
            for (i in 0 until n) {
                val r = radius * ring / 4
                val x = cx + (r * cos(angle(i))).toFloat()
                val y = cy + (r * sin(angle(i))).toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            canvas.drawPath(path, gridPaint)
        }
        path.reset()
        for (i in 0 until n) {
            canvas.drawLine(cx, cy, cx + (radius * cos(angle(i))).toFloat(), cy + (radius * sin(angle(i))).toFloat(), gridPaint)
            // Values outside 0..1 are clamped, so the polygon never goes past the outer ring.
            val r = radius * items[i].value.coerceIn(0f, 1f)
            val x = cx + (r * cos(angle(i))).toFloat()
            val y = cy + (r * sin(angle(i))).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        canvas.drawPath(path, areaPaint)
        canvas.drawPath(path, edgePaint)
        for (i in 0 until n) {
            val lx = cx + ((radius + labelSpace / 2) * cos(angle(i))).toFloat()
            val ly = cy + ((radius + labelSpace / 2) * sin(angle(i))).toFloat()
            canvas.drawText(items[i].label, lx, ly, textPaint)
            // The value text goes 1.2 text sizes below the label's baseline, so it sits on its own
            // line.
            canvas.drawText(items[i].valueText, lx, ly + textPaint.textSize * 1.2f, textPaint)
        }
    }
}
