/*
 * Base dialog fragment that gives subclasses resource lookups, a main-thread coroutine scope, and
 * calls to show or hide the host activity's loading indicator. Each helper catches any exception
 * instead of throwing. For example, a call made while the fragment is detached returns an empty
 * string, color 0 or a null drawable, or logs an error.
 */
package cn.welviren.customer.util.dialog

import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.util.CSLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class CSBaseDialog : DialogFragment() {


    /**
     * Built lazily with its own Job on Dispatchers.Main, so launched work runs on the main thread
     * and cancelling the scope cancels all of its children.
     */
    val baseScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }


    protected fun rstr(@StringRes res: Int): String {
        return try {
            resources.getString(res)
        } catch (e: Exception) {
            ""
        }
    }

    protected fun rcolor(@ColorRes id: Int): Int {
        return try {
            ContextCompat.getColor(requireContext(), id)
        } catch (e: Exception) {
            0
        }
    }


    fun rdr(@DrawableRes res: Int): Drawable? {
        return try {
            val d = ResourcesCompat.getDrawable(resources, res, null)
            // Bounds are set to the intrinsic size so the drawable has a non-empty drawing area
            // wherever it is placed.
            d?.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            d
        } catch (e: Exception) {
            null
        }
    }


    /**
     * dialog 显示 loading 框，这个方法的可靠性取决于调用之处是否为有效的 BaseActivityWrapperStandard 子类
     */
    fun reqLoading() {
        try {
            // Does nothing when the host is not a BaseActivityWrapperStandard; if
            // requireActivity() throws because the fragment is detached, the error is caught and
            // logged.
            if (requireActivity() is BaseActivityWrapperStandard)
                (requireActivity() as BaseActivityWrapperStandard).loading()
        } catch (e: Exception) {
            CSLogger.e(this, "reqLoading error: $e")
        }
    }


    /**
     * dialog 隐藏 loading 框，这个方法的可靠性取决于调用之处是否为有效的 BaseActivityWrapperStandard 子类
     */
    fun reqLoadingHide() {
        try {
            if (requireActivity() is BaseActivityWrapperStandard)
                (requireActivity() as BaseActivityWrapperStandard).loadingHide()
        } catch (e: Exception) {
            CSLogger.e(this, "reqLoadingHide error: $e")
        }
    }


}
