/*
 * Draws each PartModel as a rounded bar in a slot of width / barCountOnScreen px. Bars are scaled
 * against the largest value, or the break-through value if that is larger, and have a label
 * beneath. Scrolling uses the View's own scrollX, so onDraw works in content coordinates and
 * paints only slots near the visible window. Touch turns taps back into indices with the same slot
 * width. currentIndex marks the selected bar, which gets the selected colours, the gradient and
 * the top column. setList, taps and setCurrentIndex change it.
 */
package cn.welviren.customer.widget.bar_chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cn.welviren.customer.util.CSSysUtil
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Bar chart of rounded bars, [setBarCountOnScreen] bars per screen width, scrolled sideways.
 * [setList] takes a page newest first and puts it, oldest bar leftmost, in front of the bars already
 * shown (older pages come in front). A tap selects a bar and tells the listener.
 */
class RoundBarChart @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : View(c, attrs) {

    private val parts = mutableListOf<PartModel>()
    /** The bars shown, in drawing order; callers clear it before a fresh [setList]. */
    val list: MutableList<PartModel> get() = parts
    /**
     * Only negative values are rejected here. An index past the last bar selects nothing in
     * onDraw.
     */
    private var currentIndex = 0
    private var barCountOnScreen = 7
    private var colorNormal = Color.GRAY
    private var colorSelected = Color.WHITE
    private var gradientStart = 0
    private var gradientEnd = 0
    private var xTextNormal = Color.GRAY
    private var xTextSelected = Color.WHITE
    private var drawTopValue = false
    private var drawTopShader = false
    private var topShaderColor = Color.WHITE
    private var noData = ""
    private var needBreakThrough = false
    private var breakThroughValue = 0f
    private var listener: OnSelectedListener? = null

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = CSSysUtil.sp2px(c, 11f).toFloat()
        textAlign = Paint.Align.CENTER
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = CSSysUtil.dp2px(c, 1f).toFloat()
        pathEffect = DashPathEffect(floatArrayOf(10f, 6f), 0f)
    }
    /**
     * axisHeight is the band under the bars kept for the labels, and topSpace is the room above
     * the tallest bar for its value text.
     */
    private val axisHeight = CSSysUtil.dp2px(c, 24f).toFloat()
    private val topSpace = CSSysUtil.dp2px(c, 20f).toFloat()
    private val rect = RectF()

    private var downX = 0f
    private var lastX = 0f
    private var dragging = false

    fun setList(list: List<PartModel>) {
        // If [D, E] are shown and a page arrives newest first as [C, B, A], the result is [A, B,
        // C, D, E]. currentIndex is not shifted, so it now names whichever bar holds that index.
        parts.addAll(0, list.asReversed())
        // The clamp keeps the index within the bars, or at 0 when the chart is empty.
        currentIndex = currentIndex.coerceIn(0, max(0, parts.size - 1))
        // Posting defers the scroll, so slotWidth, which is 0 while the width is 0, is read later
        // rather than during this call.
        post { scrollToCurrent(); invalidate() }
    }

    fun currentIndex(): Int = currentIndex

    fun setCurrentIndex(index: Int) {
        // The selection changes without any scrolling. Only setList moves the view to it.
        currentIndex = max(0, index)
        invalidate()
    }

    fun setBarCountOnScreen(count: Int) {
        // The minimum of 1 keeps slotWidth from dividing by zero.
        barCountOnScreen = max(1, count)
        invalidate()
    }

    /** Bar colours: unselected and selected. */
    fun setColor(normal: Int, selected: Int) {
        colorNormal = normal
        colorSelected = selected
        invalidate()
    }

    /** The selected bar is filled with a gradient from [start] at its top to [end] at its base. */
    fun setGradientColorForBar(start: Int, end: Int) {
        gradientStart = start
        gradientEnd = end
        invalidate()
    }

    fun setXAxisTextColor(normal: Int, selected: Int) {
        xTextNormal = normal
        xTextSelected = selected
        invalidate()
    }

    fun setDrawTopValueEnable(enable: Boolean) {
        drawTopValue = enable
        invalidate()
    }

    /** A translucent column from the selected bar's top up to the chart's top. */
    fun setDrawTopShaderEnable(enable: Boolean) {
        drawTopShader = enable
        invalidate()
    }

    fun setDrawTopShaderColor(color: Int) {
        topShaderColor = color
        invalidate()
    }

    fun setNoData(text: String) {
        noData = text
        invalidate()
    }

    /** A dashed line at [value] (see [setNeedBreakThrough]). */
    fun setBreakThroughValue(value: Float) {
        breakThroughValue = value
        invalidate()
    }

    fun setNeedBreakThrough(need: Boolean) {
        needBreakThrough = need
        invalidate()
    }

    fun setOnBarSelectedListener(l: OnSelectedListener) {
        listener = l
    }

    private fun slotWidth() = if (width > 0) width.toFloat() / barCountOnScreen else 0f

    /**
     * With 20 bars, a width of 700 and 7 bars per screen, slots are 100 px and the scroll range is
     * 2000 - 700 = 1300.
     */
    private fun maxScroll() = max(0f, slotWidth() * parts.size - width).toInt()

    private fun scrollToCurrent() {
        val slot = slotWidth()
        // This centres the selected slot. Index 15 gives 1550 - 350 = 1200, while index 1 gives
        // -200, which is clamped to 0.
        val target = (slot * (currentIndex + 0.5f) - width / 2f).toInt()
        scrollTo(target.coerceIn(0, maxScroll()), 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (parts.isEmpty()) {
            textPaint.color = xTextNormal
            // Each line of the no-data text is set 1.4 text sizes from the next, and the block is
            // centred. Adding scrollX keeps the text in the visible window.
            val lines = noData.split("\n")
            lines.forEachIndexed { i, line ->
                canvas.drawText(line, scrollX + width / 2f, height / 2f + (i - (lines.size - 1) / 2f) * textPaint.textSize * 1.4f, textPaint)
            }
            return
        }
        val slot = slotWidth()
        val barWidth = slot * 0.4f
        val chartBottom = height - axisHeight
        val chartHeight = chartBottom - topSpace
        var maxValue = parts.maxOf { it.value }
        if (needBreakThrough) maxValue = max(maxValue, breakThroughValue)
        // A maximum of 0 or below is replaced by 1 to avoid dividing by zero. Negative values are
        // drawn as zero height.
        if (maxValue <= 0f) maxValue = 1f

        // One extra slot on each side covers bars that are only partly visible. With scrollX 1250
        // and 100 px slots, bars 11 to 19 are drawn.
        val first = max(0, (scrollX / slot).toInt() - 1)
        val last = min(parts.size - 1, ((scrollX + width) / slot).toInt() + 1)
        for (i in first..last) {
            val part = parts[i]
            val cx = slot * (i + 0.5f)
            // With chartBottom 250 and a height of 200, a value of 30 against a maximum of 60 puts
            // the bar's top at 150.
            val top = chartBottom - chartHeight * (max(0f, part.value) / maxValue)
            val selected = i == currentIndex
            if (selected && drawTopShader) {
                // ANDing the alpha with 0x66 makes an opaque colour about 40% opaque while keeping
                // its RGB.
                barPaint.shader = LinearGradient(0f, topSpace, 0f, top, Color.TRANSPARENT, topShaderColor and 0x66FFFFFF, Shader.TileMode.CLAMP)
                canvas.drawRect(cx - barWidth / 2, topSpace, cx + barWidth / 2, top, barPaint)
                barPaint.shader = null
            }
            rect.set(cx - barWidth / 2, top, cx + barWidth / 2, chartBottom)
            // Both gradient ends default to 0, so the selected bar uses plain colorSelected until
            // setGradientColorForBar sets two different colours. Setting the shader back to null
            // afterwards lets later bars use their plain colour.
            if (selected && gradientStart != gradientEnd) {
                barPaint.shader = LinearGradient(0f, top, 0f, chartBottom, gradientStart, gradientEnd, Shader.TileMode.CLAMP)
            } else {
                barPaint.color = if (selected) colorSelected else colorNormal
            }
            // A corner radius of half the bar width rounds each bar's ends into semicircles.
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, barPaint)
            barPaint.shader = null

            textPaint.color = if (selected) xTextSelected else xTextNormal
            // The value is shown truncated to a whole number, so 9.8 is shown as 9.
            if (drawTopValue) canvas.drawText(part.value.toInt().toString(), cx, top - textPaint.textSize / 2, textPaint)
            canvas.drawText(part.dateStr, cx, chartBottom + axisHeight / 2 + textPaint.textSize / 3, textPaint)
        }
        if (needBreakThrough) {
            // The line uses the same scale as the bars. Because maxValue already includes
            // breakThroughValue, the line stays inside the chart.
            val y = chartBottom - chartHeight * (breakThroughValue / maxValue)
            linePaint.color = colorSelected
            canvas.drawLine(scrollX.toFloat(), y, scrollX + width.toFloat(), y, linePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                lastX = event.x
                dragging = false
                // Holding the parent's intercept off keeps a sideways drag from being taken by a
                // scrolling parent. It is released again on up or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving more than 10 px from the down point turns the gesture into a drag for the
                // rest of it, so its up no longer selects a bar.
                if (abs(event.x - downX) > 10) dragging = true
                if (dragging) {
                    // Moving the finger left raises scrollX, and the result is clamped to the
                    // scroll range.
                    scrollTo((scrollX + (lastX - event.x)).toInt().coerceIn(0, maxScroll()), 0)
                    lastX = event.x
                }
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                if (!dragging && parts.isNotEmpty()) {
                    // A tap at x = 250 with scrollX 1200 and 100 px slots selects bar 14.
                    val index = ((event.x + scrollX) / slotWidth()).toInt()
                    if (index in parts.indices) {
                        currentIndex = index
                        invalidate()
                        listener?.onSelectedListener(index, parts[index])
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        // Returning true on every event keeps the whole gesture coming to this view.
        return true
    }
}
