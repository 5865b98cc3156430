package cn.welviren.customer.widget

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Callbacks of the pay sheets: each caller overrides the one its sheet calls.
 */
interface GzBtmDialogPayLisener {

    /** The chosen native pay type (7/1 WeChat, 8/81 Alipay). */
    fun toNativePay(payType: Int) {}

    fun onPay(dialog: DialogFragment?, payType: String, payClass: CSBtmDialogPayView.PayClass) {}

    fun onSubmitClick(view: View?, payType: Int?, vararg args: Any?) {}
}
