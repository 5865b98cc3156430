/*
 * Status bar helpers for an activity: tinting the system bar, switching its icons between dark and
 * light, and letting content draw under a transparent bar. translucent and translucentWithDrawable
 * first call transparent, which clears the bar colour, extends layout under it and makes the
 * content's child groups fit system windows. Only then do they set icon darkness, because
 * transparent overwrites all decor view flags. translucent adds a coloured view one status bar
 * tall under a fixed id and reuses it on later calls, and both can push a target view down by that
 * height once.
 */
package cn.welviren.customer.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivity

object CSStatusBarUtil {
    private val FAKE_STATUS_BAR_VIEW_ID = R.id.statusbarutil_fake_status_bar_view
    private val FAKE_TRANSLUCENT_VIEW_ID = R.id.statusbarutil_translucent_view

    /**
     * The named call resolves to the three-argument overload, since it needs no default, so this
     * does not recurse; icon colour is set after the tint.
     */
    fun statusBarColor(activity: Activity?, color: Int, statusBarAlpha: Int = 255, isNeedStatusBarDarkFont: Boolean = false) {
        statusBarColor(activity = activity, color = color, statusBarAlpha = statusBarAlpha)
        statusBarDarkFont(activity, isNeedStatusBarDarkFont)
    }

    /**
     * A null activity does nothing; the bar background flag must be on and the translucent flag
     * off for statusBarColor to be drawn.
     */
    fun statusBarColor(activity: Activity?, color: Int, statusBarAlpha: Int = 255) {
        if (null == activity) return
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.statusBarColor = statusBarCalculateColor(color, statusBarAlpha)
    }

    fun statusBarHeight(context: Context): Int {
        val resources = context.resources
        // Reads the platform's own status_bar_height dimension, in pixels.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }


    /**
     * Keeps the RGB of color and swaps in the given alpha, except that alpha 0 returns color with
     * its own alpha. Example: 0xFF336699 with alpha 128 gives 0x80336699.
     */
    private fun statusBarCalculateColor(color: Int, alpha: Int): Int {
        if (alpha == 0) {
            return color
        }
        val red = color shr 16 and 0xff
        val green = color shr 8 and 0xff
        val blue = color and 0xff
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * Full-width view one status bar tall, filled with the blended colour and given the fake bar
     * id.
     */
    private fun statusBarCreateView(activity: Activity, color: Int, alpha: Int): View {
        val statusBarView = View(activity)
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight(activity))
        statusBarView.layoutParams = params
        statusBarView.setBackgroundColor(statusBarCalculateColor(color, alpha))
        statusBarView.id = FAKE_STATUS_BAR_VIEW_ID
        return statusBarView
    }

    private fun statusBarCreateViewWithDrawable(activity: Activity, dr: Drawable): View {
        val statusBarVIew = View(activity)
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight(activity))
        statusBarVIew.layoutParams = params
        statusBarVIew.background = dr
        statusBarVIew.id = FAKE_STATUS_BAR_VIEW_ID
        return statusBarVIew
    }

    private fun statusBarRootView(activity: Activity) {
        val rootView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        var i: Int = 0
        val count = rootView.childCount
        while (i < count) {
            val childView = rootView.getChildAt(i)
            if (childView is ViewGroup) {
                childView.fitsSystemWindows = true
                childView.clipToPadding = true
            }
            ++i
        }
    }

    /**
     * A null activity or window does nothing.
     */
    fun statusBarDarkFont(activity: Activity?, dark: Boolean) {
        activity?.window?.decorView?.run {
            // Only the light status bar flag is changed, so flags set earlier on the decor view,
            // such as those from transparent(), are kept.
            systemUiVisibility = if (dark) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    private const val TAG_KEY_HAVE_SET_OFFSET = -123
    fun translucent(activity: AppCompatActivity, color: Int, alpha: Int = 1, isDark: Boolean = true, target: View? = null) {
        transparent(activity, target)
        val rootView: ViewGroup = activity.findViewById(android.R.id.content)
        // A view left by an earlier call is shown again and recoloured rather than another being
        // stacked on the content root.
        var statusBarVIew = rootView.findViewById<View>(FAKE_TRANSLUCENT_VIEW_ID)
        if (statusBarVIew != null) {
            if (statusBarVIew.visibility != View.VISIBLE) statusBarVIew.visibility = View.VISIBLE
            // Same channel split as statusBarCalculateColor, but here alpha 0 gives a fully clear
            // view instead of keeping color's own alpha.
            statusBarVIew.setBackgroundColor(Color.argb(alpha, (color and 0xff0000) shr 16, (color and 0xff00) shr 8, color and 0xff))
        } else {
            // The apply block replaces the fake bar id set in statusBarCreateView with the
            // translucent id, so the lookup above finds this view next time.
            rootView.addView(statusBarCreateView(activity, color, alpha).apply { id = FAKE_TRANSLUCENT_VIEW_ID })
        }

        // Must follow transparent(), whose plain assignment of systemUiVisibility would otherwise
        // wipe the light icon flag.
        statusBarDarkFont(activity, isDark)
        if (null == target) return
        val isSetOffsetValue = target.getTag(TAG_KEY_HAVE_SET_OFFSET) as? Boolean ?: false
        if (isSetOffsetValue) return
        val lp = target.layoutParams
        // Only margin-type params are shifted; other params are set back unchanged but the target
        // is still marked as done.
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.topMargin += statusBarHeight(activity)
        }
        // Setting the params again requests a new layout so the larger margin takes effect.
        target.layoutParams = lp
        target.setTag(TAG_KEY_HAVE_SET_OFFSET, true)
    }

    fun translucentWithDrawable(activity: AppCompatActivity, dr: Drawable?, isDark: Boolean = true, target: View? = null) {
        transparent(activity,target)
        val rootView: ViewGroup = activity.findViewById(android.R.id.content)
        var statusBarView = rootView.findViewById<View>(FAKE_TRANSLUCENT_VIEW_ID)
        if (statusBarView == null) {
            when (CSRomUtil.checkRom()){
                CSRomUtil.CSRom.MIUI->{

                }
                CSRomUtil.CSRom.EMUI->{

                }
                CSRomUtil.CSRom.OPPO->{

                }
                else->{

                }
            }
        }

        // Same icon and one-time target offset steps as in translucent.
        statusBarDarkFont(activity, isDark)
        if (null == target) return
        val isSetOffsetValue = target.getTag(TAG_KEY_HAVE_SET_OFFSET) as? Boolean ?: false
        if (isSetOffsetValue) return
        val lp = target.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.topMargin += statusBarHeight(activity)
        }
        target.layoutParams = lp
        target.setTag(TAG_KEY_HAVE_SET_OFFSET, true)
    }



    fun transparent(activity: AppCompatActivity, target: View? = null) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Assigns rather than ORs, dropping earlier flags such as the light icon flag; stable plus
        // fullscreen layout lets content extend under the bar.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.TRANSPARENT
        // Without this, content would start under the transparent bar with no top padding.
        setRootView(activity)
    }

    /**
     * Only direct children of the content frame change: fitsSystemWindows pads them below the bar,
     * and clipToPadding keeps their drawing inside that padding.
     */
    fun setRootView(c: AppCompatActivity) {
        val rootView = c.findViewById<View>(android.R.id.content) as ViewGroup

        var i = 0
        val count = rootView.childCount
        while (i < count) {
            val childView = rootView.getChildAt(i)
            if (childView is ViewGroup) {
                childView.fitsSystemWindows = true
                childView.clipToPadding = true
            }
            i++
        }
    }

    fun statusBarTransparentWithDrawable(c: BaseActivity, drawableResId: Int) {
        // Loaded with no theme, then shown with the default dark icons and no target.
        val dr = ResourcesCompat.getDrawable(c.resources, drawableResId, null)
        translucentWithDrawable(c, dr)
    }
}
