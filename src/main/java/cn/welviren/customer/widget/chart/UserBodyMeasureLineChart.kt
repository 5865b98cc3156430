package cn.welviren.customer.widget.chart

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * Line chart of the body-measure screens (layouts' aubmh_line_chart and the body-measure title
 * chart): one line of the given colour over a filled area, no legend or description, x axis at
 * the bottom.
 */
class UserBodyMeasureLineChart @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : LineChart(c, attrs) {

    init {
        description.isEnabled = false
        legend.isEnabled = false
        axisRight.isEnabled = false
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        setScaleEnabled(false)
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
        isDragEnabled = scrollable
        if (scrollable) setVisibleXRangeMaximum(5f)
        invalidate()
    }
}
