/*
 * Base fragment that stores its host activity on attach and registers itself with
 * NetStateBroadcast as a network-state listener. It also offers a main-thread coroutine scope.
 * onDestroy cancels that scope and unregisters the listener, so subclasses overriding it must call
 * super. The resource helpers read strings, colors and drawables, and fall back to an empty
 * string, 0 or null instead of failing.
 */
package cn.welviren.customer.base

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import cn.welviren.customer.util.callback.INetStateChangeListener
import cn.welviren.customer.util.common.NetStateBroadcast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class BaseFragment : Fragment(), INetStateChangeListener {

    /**
     * Lazy, so the scope is built on first use; its Job lets onDestroy cancel every coroutine
     * launched here in one call.
     */
    protected val commonCorScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + Job())
    }

    private var requestTag: String? = null
    protected var hostActivity: Activity? = null

    /** The host activity under the names the screens use; null until onAttach. */
    fun activityContext(): Activity? = hostActivity
    val context_: Activity? get() = hostActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        hostActivity = (context as Activity)
        requestTag = javaClass.simpleName
        NetStateBroadcast.setNetStateListener(this)
    }

    open fun rstr(res: Int): String {
        return try {
            requireContext().resources.getString(res)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 对R操作对外的api
     * res color
     * @param res   R colorId
     * @return  colorInt
     */
    open fun rcolor(res: Int): Int {
        // The guard only covers a missing host; an unknown color id still throws from getColor.
        return if (hostActivity == null) 0 else requireContext().resources.getColor(res)
    }


    /**
     * res drawable
     *
     * @param res    R drawable
     * @return  drawable
     */
    open fun rdr(res: Int): Drawable? {
        var drawable: Drawable? = null
        try {
            drawable = ResourcesCompat.getDrawable(resources, res, null)
            // Bounds are set to the intrinsic size so callers can draw the drawable without
            // calling setBounds themselves.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        } catch (e: Exception) {
        }
        return drawable
    }


    /**
     * Empty default; subclasses override it to react to connectivity changes delivered through
     * NetStateBroadcast.
     */
    override fun onNetStateChanged(conn: Boolean) {
    }

    override fun onDestroy() {
        // Coroutines are cancelled and the listener removed before super, so no coroutine or
        // broadcast calls back into a destroyed fragment.
        commonCorScope.cancel()
        NetStateBroadcast.removeNetStateListener(this)
        super.onDestroy()
    }


}
