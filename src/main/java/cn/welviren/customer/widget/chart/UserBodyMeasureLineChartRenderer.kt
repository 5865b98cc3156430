/*
 * Overrides the extras pass of the line renderer. When ring mode is off, the library draws its
 * normal extras. When it is on, each visible point of every set with circles enabled is drawn as a
 * white disc under a circle outline in the set's circle colour.
 */
package cn.welviren.customer.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Line renderer of the body-measure charts. With [setOnlyDrawRingDot] each point is drawn as a
 * ring: a circle outline in the set's circle colour, white inside.
 */
class UserBodyMeasureLineChartRenderer(
    context: Context?,
    chart: LineChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {

    private var onlyDrawRingDot = false
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun setOnlyDrawRingDot(only: Boolean) {
        onlyDrawRingDot = only
    }

    override fun drawExtras(c: Canvas) {
        if (!onlyDrawRingDot) {
            super.drawExtras(c)
            return
        }
        val data = mChart.data ?: return
        for (set in data.dataSets) {
            if (!set.isDrawCirclesEnabled) continue
            // Read as x, y pairs: pts[i] is x and pts[i + 1] is y, hence the step of 2.
            val pts = points(set)
            val r = dp(set.circleRadius)
            ringPaint.color = set.circleColor
            // The stroke is centred on a radius of 0.75r and is r/2 wide, so the ring spans 0.5r
            // to r; r = 8 gives a ring from 4 to 8.
            ringPaint.strokeWidth = r / 2f
            var i = 0
            while (i < pts.size) {
                // Only x is checked, as y is pinned just inside the content top, so points beyond
                // the left or right edge are skipped at any height.
                if (mViewPortHandler.contentRect.contains(pts[i], mViewPortHandler.contentTop() + 1)) {
                    // The inner fill is drawn first so the outline sits on top of it.
                    c.drawCircle(pts[i], pts[i + 1], r * 0.75f, mCirclePaintInner)
                    c.drawCircle(pts[i], pts[i + 1], r * 0.75f, ringPaint)
                }
                i += 2
            }
        }
    }
}
