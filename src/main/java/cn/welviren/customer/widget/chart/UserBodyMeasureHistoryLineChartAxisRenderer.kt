package cn.welviren.customer.widget.chart

import android.graphics.Canvas
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF

/**
 * X-axis renderer of the body-measure history chart: a label with line breaks is drawn as
 * several lines, one under the other.
 */
class UserBodyMeasureHistoryLineChartAxisRenderer(chart: LineChart) :
    XAxisRenderer(chart.viewPortHandler, chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT)) {

    override fun drawLabel(c: Canvas, text: String, x: Float, y: Float, anchor: MPPointF, angleDegrees: Float) {
        val lineHeight = mAxisLabelPaint.textSize * 1.2f
        text.split("\n").forEachIndexed { i, line ->
            super.drawLabel(c, line, x, y + i * lineHeight, anchor, angleDegrees)
        }
    }
}
