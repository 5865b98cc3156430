package cn.welviren.customer.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells a listener when the soft keyboard opens (with its height) or closes, judged from how much
 * of the activity's window the keyboard covers.
 */
class KeyboardWatcher private constructor(private val activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeight: Int)
        fun onSoftKeyboardClosed()
    }

    companion object {
        fun with(activity: Activity): KeyboardWatcher = KeyboardWatcher(activity)
    }

    private var listener: SoftKeyboardStateListener? = null
    private var isOpened = false
    private val rootView: View get() = activity.window.decorView

    fun setListener(l: SoftKeyboardStateListener?): KeyboardWatcher {
        listener = l
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (l != null) rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        return this
    }

    override fun onGlobalLayout() {
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        val covered = rootView.rootView.height - visible.bottom
        // More than a quarter of the screen hidden is taken as the keyboard, not a navigation bar.
        val open = covered > rootView.rootView.height / 4
        if (open && !isOpened) {
            isOpened = true
            listener?.onSoftKeyboardOpened(covered)
        } else if (!open && isOpened) {
            isOpened = false
            listener?.onSoftKeyboardClosed()
        }
    }
}
