/*
 * Cuts a circular window out of this layout's background. At construction the layout's own
 * background is wrapped in a FaceViewfinderDrawable. After each layout pass, a circle is built
 * around the child with id face_view_finder_child and handed to that drawable, which clears it.
 * One Path instance is reused and reset on every pass.
 */
package cn.welviren.customer.widget.camera_view

import android.content.Context
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil

class FaceViewFinderContainerLayout constructor(internal val c: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(c, attrs) {

    private var viewfinderDrawable: FaceViewfinderDrawable? = null

    private val targetPath = Path()

    init {
        val bd: Drawable = background
        viewfinderDrawable = FaceViewfinderDrawable(bd)
        // From here on the view paints its background through the wrapper, which draws the
        // original background and then clears the circle.
        background = viewfinderDrawable
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Without that child the path keeps its previous shape, or stays empty, in which case the
        // drawable draws the plain background.
        val child = findViewById<View>(R.id.face_view_finder_child) ?: return

        val clipL = child.left
        val clipT = child.top

        targetPath.apply {
            reset()
            // The radius is half of the child's width less 44dp. For example, if dp2px returns 88,
            // a 300px-wide child gets (300 - 88) / 2 = 106px.
            addCircle(
                    (clipL + child.width / 2).toFloat(),
                    (clipT + child.height / 2).toFloat(),
                    (child.width - CSSysUtil.dp2px(context, 44f)) / 2f, //半径
                    Path.Direction.CW)
        }

        // The drawable keeps this same Path object, so the next layout pass's reset and addCircle
        // change what it clears.
        viewfinderDrawable?.setSrcPath(targetPath)
    }
}
