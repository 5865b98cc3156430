/*
 * Clips the canvas to a rounded rectangle the size of the view, lets the image view draw inside
 * it, then restores the canvas. Later drawing on the same canvas is therefore not clipped. The
 * path is rebuilt on every draw, so a size change needs no extra handling.
 */
package cn.welviren.customer.widget.round_img

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import cn.welviren.customer.util.CSSysUtil

/**
 * ImageView whose picture is clipped to rounded corners (6 dp).
 */
class CornerImageView @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : AppCompatImageView(c, attrs) {

    private val radius = CSSysUtil.dp2px(c, 6f).toFloat()
    private val path = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
