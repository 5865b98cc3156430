/*
 * Wraps another drawable and draws it with a path-shaped transparent hole. Alpha, colour filter
 * and opacity are passed straight to the wrapped drawable. Until setSrcPath supplies a non-empty
 * path, draw shows the wrapped drawable unchanged.
 */
package cn.welviren.customer.widget.camera_view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable

class FaceViewfinderDrawable(private val innderDr: Drawable) : Drawable() {

    private val paint: Paint
    private var path: Path

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        path = Path()
        paint.apply {
            isAntiAlias = true
            color = Color.WHITE
        }
    }

    override fun setAlpha(alpha: Int) {
        innderDr.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        innderDr.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return innderDr.opacity
    }

    override fun draw(canvas: Canvas) {
        // The wrapped drawable is given this drawable's bounds on every draw, so it always fills
        // the same area.
        innderDr.bounds = bounds

        if (path.isEmpty) {
            innderDr.draw(canvas)
            return
        }

        // The offscreen layer makes CLEAR erase only what the wrapped drawable painted into it,
        // not pixels already on the canvas below. When restoreToCount composites the layer back,
        // the area under the path stays transparent.
        val count = canvas.saveLayer(
                0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint,
                Canvas.MATRIX_SAVE_FLAG or Canvas.CLIP_SAVE_FLAG or Canvas.HAS_ALPHA_LAYER_SAVE_FLAG or Canvas.FULL_COLOR_LAYER_SAVE_FLAG or Canvas.CLIP_TO_LAYER_SAVE_FLAG
        )
        innderDr.draw(canvas)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        canvas.drawPath(path, paint)
        // This paint is also passed to saveLayer on the next draw. Leaving CLEAR set here would
        // make that layer composite with CLEAR.
        paint.xfermode = null
        canvas.restoreToCount(count)
    }

    fun setSrcPath(srcPath: Path) {
        // The caller's Path object is stored by reference, not copied, so later edits to it show
        // on the next draw.
        path = srcPath
    }

}
