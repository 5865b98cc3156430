package cn.welviren.customer.widget.chart

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * Line chart of the body-measure screens (the layouts' aubmh_line_chart and the body-measure
 * title chart): one line of the given colour over a filled area, without x grid lines.
 */
class UserBodyMeasureLineChart @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : LineChart(c, attrs) {

    init {
        xAxis.setDrawGridLines(false)
    }

    /**
     * Shows [entries] as one line in [lineColor] over the [fillRes] drawable, with points in
     * [circleColor]. A [scrollable] chart shows 6 points at a time and is dragged sideways.
     */
    fun setData(entries: List<Entry>, lineColor: Int, @DrawableRes fillRes: Int, label: String, circleColor: Int, scrollable: Boolean) {
        val set = LineDataSet(entries.toMutableList(), label).apply {
            color = lineColor
            setCircleColor(circleColor)
            setDrawValues(false)
            setDrawFilled(true)
            fillDrawable = ContextCompat.getDrawable(context, fillRes)
        }
        data = LineData(set)
        if (scrollable) setVisibleXRangeMaximum(5f)
        invalidate()
    }
}
