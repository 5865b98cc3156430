/*
 * Overlays a rotating label badge near the top icon of the TextView that is root's first child. It
 * sizes a ViewFlipper from the longest label, then posts the placement so the icon's position and
 * width are already measured, fills the flipper with one white centred TextView per label, and
 * flips only when there are several labels. Each call adds another flipper to root.
 */
package cn.welviren.customer.util

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper

import cn.welviren.customer.R

import kotlin.jvm.JvmStatic

/*
 * 联想性格标签
 * */
class CMLabelGroupUtil {

    companion object {
        @JvmStatic
        fun attach(root: FrameLayout, labels: ArrayList<String>, textSizeSp: Float, bgResId: Int) {
            // Returns without any change when there are no labels, no children, a first child that
            // is not a TextView, or no top compound drawable.
            if (labels.isEmpty()) return
            if (root.childCount <= 0) return

            if (root.getChildAt(0) is TextView) {
                val iconView = root.getChildAt(0) as TextView

                // Index 1 of compoundDrawables is the top drawable; its minimum width sets the
                // horizontal offset used later.
                val drawable = iconView.compoundDrawables[1] ?: return
                val iconWidth = drawable.minimumWidth


                val paint = Paint().apply {
                    this.textSize = ViewUtils.dp2px(root.context, textSizeSp).toFloat()
                    this.textAlign = Paint.Align.CENTER
                }

                // Longest by character count, not by measured width; on ties the first such label
                // wins.
                var longestText: String = ""
                labels.forEach { s ->
                    if (s.length > longestText.length) {
                        longestText = s
                    }
                }

                val rect = Rect()
                paint.getTextBounds(longestText, 0, longestText.length, rect)
                // Width is 2.5dp of padding on each side of the measured text, so with 5px per pad
                // and a 40px text the flipper is 50px wide; height uses the text bounds with 2dp
                // above and below.
                val viewW =
                    ViewUtils.dp2px(root.context, 2.5f) + paint.measureText(longestText) + ViewUtils.dp2px(root.context, 2.5f)
                val viewH =
                    ViewUtils.dp2px(root.context, 2f) + rect.height() + ViewUtils.dp2px(root.context, 2f)

                ViewFlipper(root.context).apply {
                    layoutParams = ViewGroup.LayoutParams(viewW.toInt(), viewH)
                    setBackgroundResource(bgResId)
                }.let { vf ->

                    iconView.post {
                        // The left edge sits half the drawable's width right of the icon view's
                        // centre, pulled back 10dp, and the top sits 4dp above the view's top.
                        vf.x =
                            iconView.x + iconView.width / 2 + iconWidth / 2 - ViewUtils.dp2px(root.context, 10f)
                        vf.y = iconView.y - ViewUtils.dp2px(root.context, 4f)

                        vf.setFlipInterval(1400)
                        vf.setAutoStart(labels.size > 1)
                        vf.setInAnimation(root.context, R.anim.anim_in_label_dr)
                        vf.setOutAnimation(root.context, R.anim.anim_out_label_dr)

                        labels.forEach {
                            TextView(root.context).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    vf.layoutParams.width,
                                    vf.layoutParams.height
                                )
                                gravity = Gravity.CENTER
                                textSize = textSizeSp
                                text = it
                                setTextColor(Color.WHITE)
                            }.let { tv ->
                                vf.addView(tv)
                            }
                        }

                        if (labels.size > 1) {
                            vf.startFlipping()
                        } else {
                            vf.stopFlipping()
                        }

                        root.addView(vf)
                    }

                }

            }
        }
    }


}
