package cn.welviren.customer.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import cn.welviren.customer.App

/**
 * Unit conversions from a Context or its Resources, and the list empty view with a tagged text.
 */
object ViewUtils {

    /**
     * Tag of the text view in addListEmptyView's layout, for callers that restyle it.
     */
    const val LIST_EMPTY_TEXT_TAG = "sunpig_list_empty_textview"

    fun dp2px(context: Context, dp: Float): Int = dp2px(context.resources, dp)

    fun dp2px(resources: Resources, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    fun sp2px(context: Context, sp: Float): Int = sp2px(context.resources, sp)

    fun sp2px(resources: Resources, sp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics).toInt()

    /**
     * CSSysUtil's list empty view (icon above tip) whose text view carries LIST_EMPTY_TEXT_TAG.
     */
    fun addListEmptyView(context: Context?, emptyResId: Int, emptyTip: CharSequence): FrameLayout {
        val layout = CSSysUtil.attachListEmptyView(context ?: App.appContext, emptyResId, emptyTip)
        ((layout.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).tag = LIST_EMPTY_TEXT_TAG
        return layout
    }
}

fun Context.dp2px(dp: Float): Int = ViewUtils.dp2px(this, dp)

fun Context.sp2px(sp: Float): Int = ViewUtils.sp2px(this, sp)

/**
 * CSViewUtils.setDrawables on this text view: position 0 start, 1 top, 2 end, 3 bottom.
 */
fun TextView.setDrawables(position: Int, resId: Int = -1, context: Context = App.appContext, dPad: Float = 5f) =
    CSViewUtils.setDrawables(this, position, resId, context, dPad)
