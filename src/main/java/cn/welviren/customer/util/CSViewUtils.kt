/*
 * Builds placeholder views for empty screens and adjusts compound drawables, measuring and
 * NumberPicker styling on existing views, all as stateless functions on one object. Both
 * empty-view builders assemble the same tree: a FrameLayout root holding a full-size
 * RelativeLayout, which centres a CSTextView with the icon above the tip and places a
 * button-styled CSTextView with id R.id.empty_look_more, so the button can be looked up by that
 * id. setDrawables puts one drawable on the side chosen by a position index, and the extension
 * form forwards to it. The NumberPicker helpers reach private platform fields through reflection
 * inside try blocks that print the exception and continue.
 */
package cn.welviren.customer.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.widget.CSTextView

import org.jetbrains.anko.backgroundResource

object CSViewUtils {

    /**
     *
     * 无数据时填充页面
     *
     */
    fun createEmptyView(c: Context,
                        @DrawableRes emptyResId: Int = R.mipmap.icon_place_holder_sport_overview_empty,
                        emptyTip: CharSequence = c.resources.getString(R.string.final_list_empty_tip_def),
                        bottomS: String = "去看看",
                        bottomIsVisible: Boolean = false,
                        bottomW: Int? = ViewGroup.LayoutParams.MATCH_PARENT,
                        bottomH: Int? = CSSysUtil.dp2px(c, 48f),
                        @DrawableRes bottomBg: Int? = R.drawable.shape_corner24_solid_ffd43f,
                        bottomAlign: Int? = RelativeLayout.ALIGN_PARENT_BOTTOM,
                        @ColorInt rootC: Int? = c.resources.getColor(R.color.color_white),
                        bottomRunIsTxtVisible: Boolean = false): FrameLayout {

        // Each nullable parameter (bottomW, bottomH, bottomBg, bottomAlign, rootC) is unwrapped
        // with !!, so passing an explicit null throws NullPointerException instead of using the
        // default.
        val nullFl = FrameLayout(c)

        val lyt = RelativeLayout(c)

        val nullInfo = CSTextView(c)
        val nullInfoRl = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        val nullBt = CSTextView(c)
        val nullBtRl = RelativeLayout.LayoutParams(
                bottomW!!,
                bottomH!!)

        nullInfoRl.gravity = Gravity.CENTER
        nullInfo.layoutParams = nullInfoRl

        // If loading emptyResId throws, for example for an unknown id, the default placeholder
        // icon is loaded instead. Bounds are set to the intrinsic size because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses whatever bounds the
        // drawable already has.
        val drawable = try {
            ResourcesCompat.getDrawable(c.resources, emptyResId, null)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        } catch (e: Exception) {
            ResourcesCompat.getDrawable(c.resources, R.mipmap.icon_place_holder_sport_overview_empty, null)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        }

        nullInfo.setCompoundDrawables(null, drawable, null, null)

        // With bottomRunIsTxtVisible the text gravity is only CENTER_VERTICAL, so the tip's lines
        // are not centred horizontally inside the text view.
        if (bottomRunIsTxtVisible) {
            nullInfo.gravity = Gravity.CENTER_VERTICAL
        } else {
            nullInfo.gravity = Gravity.CENTER
        }

        nullInfo.setTextColor(ResourcesCompat.getColor(c.resources, R.color.grey_8d8b93, null))
        nullInfo.textSize = 14f

        if (bottomRunIsTxtVisible) {
            // 提示语中 "~" 之后的部分使用小号灰色字体
            val ss = SpannableString(emptyTip)
            // Both spans run from just after the first "~" to the end, e.g. "ab~cd" styles indices
            // 3 to 5 ("cd"). With no "~", indexOf returns -1, the range starts at 0 and the whole
            // tip gets the 12sp grey style. EXCLUSIVE_INCLUSIVE also extends the spans over text
            // later appended at the end.
            ss.setSpan(CsSpanTypeface("", Typeface.DEFAULT, ViewUtils.sp2px(c, 12f)), ss.indexOf("~") + 1, ss.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), ss.indexOf("~") + 1, ss.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            nullInfo.text = ss
        } else nullInfo.text = emptyTip


        // The 20dp padding is the gap between the top icon and the tip text.
        nullInfo.compoundDrawablePadding = CSSysUtil.dp2px(c, 20f)

        nullBt.text = bottomS

        nullBt.setTextColor(ResourcesCompat.getColor(c.resources, R.color.color_0c0c0c, null))
        nullBt.textSize = 16f
        nullBt.typeface = Typeface.DEFAULT_BOLD
        nullBt.gravity = Gravity.CENTER

        nullBt.backgroundResource = bottomBg!!

        nullBt.id = R.id.empty_look_more
        // The button is always added to the layout. When hidden it is GONE, so it takes no space
        // and the tip stays centred in the whole area.
        nullBt.visibility = if (!bottomIsVisible) View.GONE else View.VISIBLE

        nullFl.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        lyt.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        val nullInfoLytRl = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        nullInfoLytRl.addRule(RelativeLayout.CENTER_IN_PARENT)
        lyt.addView(nullInfo, nullInfoLytRl)

        // Margins are 20dp at the sides and 10dp above and below, so with the default MATCH_PARENT
        // width the button spans the parent width minus 40dp.
        nullBtRl.setMargins(CSSysUtil.dp2px(c, 20f), CSSysUtil.dp2px(c, 10f), CSSysUtil.dp2px(c, 20f), CSSysUtil.dp2px(c, 10f))
        // bottomAlign is added as a rule without an anchor, so it must be a RelativeLayout verb
        // that needs none, such as the default ALIGN_PARENT_BOTTOM.
        nullBtRl.addRule(bottomAlign!!)
        nullBtRl.addRule(RelativeLayout.CENTER_HORIZONTAL)

        lyt.addView(nullBt, nullBtRl)

        // The root is painted with rootC, white by default; createEmptyViewNotBgColor skips this,
        // so the host's background shows through.
        nullFl.setBackgroundColor(rootC!!)
        nullFl.addView(lyt)

        return nullFl
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed from a Context that is not an Activity. An
     * empty number shows a toast instead.
     */
    fun goCallPhone(context: Context, userPhone: String) {
        if (!TextUtils.isEmpty(userPhone)) {
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$userPhone")
            intent.data = data
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            CSToast.t(context, "暂无联系方式")
        }
    }

    /** The same on a text view, for screens that import CSViewUtils.setDrawables. */
    @JvmName("setDrawablesOn")
    fun TextView.setDrawables(position: Int, resId: Int = -1, context: Context = App.appContext, dPad: Float = 5f) =
        setDrawables(this, position, resId, context, dPad)

    /**
     * position picks the side: 0 left, 1 top, 2 right, 3 bottom; setCompoundDrawables ignores
     * layout direction despite the start and end names. Any other position, or resId -1, leaves
     * all four null, so the call clears existing compound drawables while still setting the
     * padding. !! throws if getDrawable returns null.
     */
    @JvmStatic
    fun setDrawables(tv: TextView, position: Int, resId: Int = -1, context: Context = App.appContext, dPad: Float = 5f) {
        var startDrawable: Drawable? = null
        var topDrawable: Drawable? = null
        var endDrawable: Drawable? = null
        var bottomDrawable: Drawable? = null

        when (position) {
            0 -> {
                if (resId != -1) {
                    startDrawable = ContextCompat.getDrawable(context, resId)!!
                    startDrawable.setBounds(0, 0, startDrawable.minimumWidth, startDrawable.minimumHeight)
                }
            }
            1 -> if (resId != -1) {
                topDrawable = ContextCompat.getDrawable(context, resId)!!
                topDrawable.setBounds(0, 0, topDrawable.minimumWidth, topDrawable.minimumHeight)
            }
            2 -> if (resId != -1) {
                endDrawable = ContextCompat.getDrawable(context, resId)!!
                endDrawable.setBounds(0, 0, endDrawable.minimumWidth, endDrawable.minimumHeight)
            }
            3 -> if (resId != -1) {
                bottomDrawable = ContextCompat.getDrawable(context, resId)!!
                bottomDrawable.setBounds(0, 0, bottomDrawable.minimumWidth, bottomDrawable.minimumHeight)
            }
        }
        // dPad is in dp (default 5) and converted to pixels for the gap between text and drawable.
        tv.compoundDrawablePadding = CSSysUtil.dp2px(context, dPad)
        tv.setCompoundDrawables(startDrawable, topDrawable, endDrawable, bottomDrawable)

    }


    /**手动测量View的布局宽高*/
    @JvmStatic
    fun measureWidthAndHeight(view: View) {
        // UNSPECIFIED specs let the view report its preferred size, so measuredWidth and
        // measuredHeight are usable before the view has been laid out.
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(width, height)
    }

    /**
     * 设置会员标题的底部图标，resId 为 -1 时清除图标
     * @param context Context
     * @param tv CSTextView
     * @param resId Int
     */
    fun setMembershipTitleBottomDrawable(context: Context, tv: CSTextView, @DrawableRes resId: Int) {
        // resId -1 clears all four compound drawables, not only the bottom one.
        if (resId == -1) {
            tv.setCompoundDrawables(null, null, null, null)
        } else {
            val d_bottom = context.resources.getDrawable(resId)
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            // The text view is measured first because its measuredWidth feeds the horizontal
            // offset of the drawable's bounds.
            tv.measure(spec, spec)
            // left is -(measuredWidth/2 - dp25/2) and top is -dp8, while right and bottom are the
            // drawable's minimum size. For example, at density 2 with measuredWidth 200 and a
            // 50x10 drawable: left -(100 - 25) = -75, top -16, bounds (-75, -16, 50, 10), a 125 by
            // 26 area.
            d_bottom.setBounds(-(tv.measuredWidth / 2 - (CSSysUtil.dp2px(context, 25f) / 2)),
                    -CSSysUtil.dp2px(context, 8f),
                    d_bottom.minimumWidth,
                    d_bottom.minimumHeight)
            tv.setCompoundDrawables(null, null, null, if (resId == -1) null else d_bottom)
        }

    }

    /**
     *
     * 无数据时填充页面
     *
     */
    fun createEmptyViewNotBgColor(c: Context,
                                  @DrawableRes emptyResId: Int = R.mipmap.icon_place_holder_sport_overview_empty,
                                  emptyTip: CharSequence = c.resources.getString(R.string.final_list_empty_tip_def),
                                  bottomS: String = "去看看",
                                  bottomIsVisible: Boolean = false): FrameLayout {

        // Builds the same tree as createEmptyView, but with a fixed 48dp-high full-width button,
        // 20dp margins on all sides, always bottom-aligned, no root background colour and no "~"
        // styling of the tip.
        val nullFl = FrameLayout(c)

        val contentRl = RelativeLayout(c)

        val nullInfo = CSTextView(c)
        val nullInfoRl = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        val nullBt = CSTextView(c)
        val nullBtRl = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CSSysUtil.dp2px(c, 48f))

        nullInfoRl.gravity = Gravity.CENTER
        nullInfo.layoutParams = nullInfoRl

        val drawable = try {
            ResourcesCompat.getDrawable(c.resources, emptyResId, null)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        } catch (e: Exception) {
            ResourcesCompat.getDrawable(c.resources, R.mipmap.icon_place_holder_sport_overview_empty, null)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        }

        nullInfo.setCompoundDrawables(null, drawable, null, null)

        nullInfo.gravity = Gravity.CENTER

        nullInfo.text = emptyTip
        nullInfo.setTextColor(ResourcesCompat.getColor(c.resources, R.color.grey_8d8b93, null))
        nullInfo.textSize = 14f
        nullInfo.compoundDrawablePadding = CSSysUtil.dp2px(c, 20f)

        nullBt.text = bottomS

        nullBt.setTextColor(ResourcesCompat.getColor(c.resources, R.color.color_0c0c0c, null))
        nullBt.textSize = 16f
        nullBt.gravity = Gravity.CENTER
        nullBt.typeface = Typeface.DEFAULT_BOLD
        nullBt.backgroundResource = R.drawable.shape_corner24_solid_ffd43f

        nullBt.id = R.id.empty_look_more
        nullBt.visibility = if (!bottomIsVisible) View.GONE else View.VISIBLE

        nullFl.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        contentRl.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )

        val nullInfoContentRl = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        nullInfoContentRl.addRule(RelativeLayout.CENTER_IN_PARENT)
        contentRl.addView(nullInfo, nullInfoContentRl)

        nullBtRl.setMargins(CSSysUtil.dp2px(c, 20f), CSSysUtil.dp2px(c, 20f), CSSysUtil.dp2px(c, 20f), CSSysUtil.dp2px(c, 20f))
        nullBtRl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

        contentRl.addView(nullBt, nullBtRl)

        nullFl.addView(contentRl)

        return nullFl
    }

    /**
     * The private field is found by scanning the declared fields for its name. If no field
     * matches, nothing changes. A null picker makes the set throw, and the catch prints the
     * exception. No invalidate follows, so the colour appears on the picker's next draw.
     */
    @JvmStatic
    fun setDividerColor(picker: NumberPicker?, color: Int) { //设置分隔线颜色
        val pickerFields = NumberPicker::class.java.declaredFields
        for (pf in pickerFields) {
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try {
                    pf[picker] = ColorDrawable(color)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                break
            }
        }
    }

    /**
     * Looks for EditText children (the input showing the selected value). For each one it colours
     * the wheel paint by reflection and then the EditText, and it returns true after the first
     * success. If the reflection throws, the EditText is left uncoloured and the next child is
     * tried. The result is false when there is no EditText or every attempt failed.
     */
    @JvmStatic
    fun setNumberPickerTextColor(numberPicker: NumberPicker, color: Int): Boolean {
        val count = numberPicker.childCount
        for (i in 0 until count) {
            val child = numberPicker.getChildAt(i)
            if (child is EditText) {
                try {
                    val selectorWheelPaintField = numberPicker.javaClass.getDeclaredField("mSelectorWheelPaint")
                    selectorWheelPaintField.isAccessible = true
                    (selectorWheelPaintField.get(numberPicker) as Paint).color = color
                    child.setTextColor(color)
                    // Making the input unfocusable with no cursor keeps the keyboard from editing
                    // the picked value.
                    child.setFocusable(false)
                    child.setCursorVisible(false)
                    numberPicker.invalidate()
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }
}
