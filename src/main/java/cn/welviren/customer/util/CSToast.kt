/*
 * Shows a short or long toast with a custom layout at the bottom centre, 100 dp above the edge. A
 * null or empty message is only logged, and a null context shows nothing.
 */
package cn.welviren.customer.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import cn.welviren.customer.R
import cn.welviren.customer.widget.CSTextView

object CSToast {

    /**
     * Built once from the application context and reused by every later call.
     */
    private var layoutInflater: LayoutInflater? = null

    fun t(c: Context?, msg: String?, isNeedLong: Boolean = false) {
        if (msg.isNullOrEmpty()) {
            CSLogger.e(this, "msg.isNullOrEmpty")
            return
        }
        // The application context keeps the toast and the cached inflater from holding an
        // activity.
        val apx: Context = c?.applicationContext ?: return
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(apx)
        }
        val view = layoutInflater!!.inflate(R.layout.block_common_toast, null)
        view.findViewById<CSTextView>(R.id.block_common_toast_textview).text = msg
        val toast = Toast(apx)
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER, 0, CSSysUtil.dp2px(apx, 100F))
        toast.duration = if (isNeedLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        toast.view = view
        toast.show()
    }

}
