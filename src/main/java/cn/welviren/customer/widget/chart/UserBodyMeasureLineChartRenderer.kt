package cn.welviren.customer.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Line renderer of the body-measure charts. With [setOnlyDrawRingDot] the points are drawn as
 * rings (a white hole in a dot of the line's colour).
 */
class UserBodyMeasureLineChartRenderer(
    context: Context?,
    private val lineChart: LineChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : LineChartRenderer(lineChart, animator, viewPortHandler) {

    private var onlyDrawRingDot = false

    fun setOnlyDrawRingDot(only: Boolean) {
        onlyDrawRingDot = only
    }

    override fun drawExtras(c: Canvas) {
        if (onlyDrawRingDot) {
            lineChart.data?.dataSets?.forEach { set ->
                (set as? LineDataSet)?.apply {
                    setDrawCircles(true)
                    setDrawCircleHole(true)
                    circleHoleColor = Color.WHITE
                }
            }
        }
        super.drawExtras(c)
    }
}
