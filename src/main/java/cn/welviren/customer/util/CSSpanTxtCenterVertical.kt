/*
 * Replacement span that redraws its characters with its own size and colour, centred vertically in
 * the line instead of resting on the baseline. getSize and draw both use a paint copied by
 * paint(), so the width reserved matches the text drawn. fm is never changed, so line height still
 * comes from the surrounding text.
 */
package cn.welviren.customer.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan

class CSSpanTxtCenterVertical(
        val c: Context,
        val fontSizeInPx: Int = 0,
        val fontColor: Int = Color.WHITE
) : ReplacementSpan() {

    override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?): Int {
        val p = paint(paint)
        // Null text measures as an empty string, giving width 0.
        val txt = text?.subSequence(start, end)?.toString() ?: ""
        return p.measureText(txt).toInt()
    }

    override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint) {
        val p = paint(paint)
        val txt = text?.subSequence(start, end)?.toString() ?: ""
        val tX = x
        val f = p.fontMetrics
        // offset between the text's vertical center and the line's vertical center
        val y3 = ((f.descent + 2 * y + f.ascent) / 2f) - ((bottom + top) / 2f)

        // Example: ascent -30, descent 10, y 100, top 60, bottom 110 gives a text centre of 90 and
        // a line centre of 85, so y3 is 5 and the baseline moves up to 95.
        canvas.drawText(txt, tX, y - y3, p)
    }

    private fun paint(src: Paint): TextPaint {
        // Works on a copy so the shared paint passed in by the layout keeps its size and colour; a
        // zero setting leaves that property as copied.
        val p = TextPaint(src)
        if (fontSizeInPx != 0) p.textSize = fontSizeInPx.toFloat()
        if (fontColor != 0) p.color = fontColor
        return p
    }

}
